/*
 * Part of the warehouse server stand-in (see WarehouseServer): PartnerData.asmx (SOAP, see Soap),
 * the box label of a picked package sent to a label printer.
 */
package standin;

import java.util.Map;

public class PartnerData {

    /** Prints the box label of a picked package: OK, NOPRINTER (unknown printer) or NODATA (package not picked on that order). */
    public static String GetJZProductLable(Map<String, String> p) {
        if (Db.value("SELECT Code FROM LabelPrinters WHERE PrinterPath = ?", p.get("printName")) == null) {
            return "NOPRINTER";
        }
        if (Db.value("SELECT PackageID FROM TruckPackages WHERE PackageID = ? AND TruckOrder = ? AND Picked = 'Y'",
                p.get("PackageID"), p.get("TruckOrder")) == null) {
            return "NODATA";
        }
        Db.exec("INSERT INTO BoxLabelPrints (TruckOrder, PackageID, PrintName) VALUES (?, ?, ?)", p.get("TruckOrder"), p.get("PackageID"), p.get("printName"));
        return "OK";
    }
}
