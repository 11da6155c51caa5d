/*
 * Part of the warehouse server stand-in (see WarehouseServer, Soap): LabelData.asmx, the SOAP label
 * service: prints the part-no labels of a receiving no on a printer.
 */
package standin;

import java.util.Map;

public class LabelData {

    /** OK (a print job with one label per package), NOPRINTER (unknown printer path) or NODATA (no packages). */
    public static String ProductLableReports(Map<String, String> p) {
        String rcv = String.valueOf(p.get("ReceivingNo")).trim(), path = String.valueOf(p.get("serverPath"));
        if (Db.value("SELECT Code FROM LabelPrinters WHERE PrinterPath = ?", path) == null) {
            return "NOPRINTER";
        }
        int labels = ((Number) Db.value("SELECT COUNT(*) FROM TruckPackages WHERE ReceivingNo = ?", rcv)).intValue();
        if (labels == 0) {
            return "NODATA";
        }
        Db.exec("INSERT INTO LabelPrintJobs (ReceivingNo, PrinterPath, Labels) VALUES (?, ?, ?)", rcv, path, labels);
        return "OK";
    }
}
