/*
 * Part of the warehouse server stand-in (see WarehouseServer): the print service on port 9091 that
 * CheckPlateNo's PrintUrl names, shipping jobs: the dock QR code printed after a plate check.
 */
package standin;

public class Scheduling_Shipping {

    public static Object print_qrcode(Req r) {
        int n = Db.exec("INSERT INTO DockQrPrints (TruckOrder, PlateNo, DockName) SELECT TruckOrder, ?, ? FROM TruckOrders WHERE PlateNo = ? AND Status = 'Open'",
                r.get("carNum"), r.get("platformNum"), r.get("carNum"));
        return Json.one("Rows", n);
    }

    /** Form POST truckOrderDisplayNo = a loading no (Shippingznpc): its TXTs in loading order, flag Y when all loaded; [] when unknown. */
    public static Object truck_tms_get_txt_by_loading_no(Req r) {
        return Db.rows("SELECT CASE WHEN EXISTS (SELECT 1 FROM TruckPackages p WHERE p.TruckOrder = t.TruckOrder AND p.Loaded = 'N'"
                + " AND p.CombinedInto IS NULL) THEN 'N' ELSE 'Y' END AS \"flag\", TruckOrder AS \"txt\" FROM TruckOrders t"
                + " WHERE LoadingNo = ? ORDER BY LoadingSeq", r.get("truckOrderDisplayNo").trim().toUpperCase());
    }
}
