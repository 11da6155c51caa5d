/*
 * Part of the warehouse server stand-in (see WarehouseServer): PAD_SpecialTask.ashx (TMS host),
 * shipping jobs: the label printers PrintPartNo offers.
 */
package standin;

public class PAD_SpecialTask_Shipping {

    /** {"Datas":[{Code, Value}]}: the printers' codes and their paths. */
    public static Object GetPrinterList(Req r) {
        return Json.obj("Datas", Db.rows("SELECT Code, PrinterPath AS \"Value\" FROM LabelPrinters ORDER BY Code"));
    }
}
