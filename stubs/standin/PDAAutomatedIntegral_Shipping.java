/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAAutomatedIntegral.ashx, Shipping
 * jobs: the driver signs for truck orders (Shippingsjqm); its pictures then go up through
 * PDAScan.ashx Shipping_AbnormalUploadPhoto under the signature no.
 */
package standin;

import org.json.JSONArray;

public class PDAAutomatedIntegral_Shipping {

    /** The spinners' choices: truck companies (CheckFlag 0) and customers (CheckFlag 1) of the orders not yet signed for. */
    public static Object GetDriverSignatureBase(Req r) {
        return Db.rows("SELECT DISTINCT '0' AS CheckFlag, TruckCompany AS AbbrName FROM TruckOrders WHERE TruckCompany IS NOT NULL AND SignatureNo IS NULL"
                + " UNION SELECT DISTINCT '1', CustomerName FROM TruckOrders WHERE CustomerName IS NOT NULL AND SignatureNo IS NULL ORDER BY 1, 2");
    }

    /** The orders not yet signed for, of the chosen company, customer and local truck (each when given), with pallets and cartons. */
    public static Object GetDriverSignature(Req r) {
        return Db.rows("SELECT t.TruckOrder, (SELECT COUNT(*) FROM TruckPackages p WHERE p.TruckOrder = t.TruckOrder AND p.Ctns > 1) AS Plts,"
                + " (SELECT COUNT(*) FROM TruckPackages p WHERE p.TruckOrder = t.TruckOrder AND p.Ctns = 1) AS LCtns,"
                + " (SELECT COALESCE(SUM(Ctns), 0) FROM TruckPackages p WHERE p.TruckOrder = t.TruckOrder) AS Ctns"
                + " FROM TruckOrders t WHERE t.SignatureNo IS NULL AND t.TruckCompany IS NOT NULL AND (? = '' OR t.TruckCompany = ?)"
                + " AND (? = '' OR t.CustomerName = ?) AND (? = '' OR UPPER(t.LocalTruckID) = UPPER(?)) ORDER BY t.TruckOrder",
                r.get("TruckCompany"), r.get("TruckCompany"), r.get("CustomerName"), r.get("CustomerName"), r.get("LocalTruckID"), r.get("LocalTruckID"));
    }

    /** Signs for the orders of TXTs (",A,B"): RowsID 1 with the new signature no as Mag, or RowsID 0 with why. */
    public static Object SaveDriverSignature(Req r) {
        JSONArray orders = new JSONArray();
        for (String o : r.get("TXTs").split(",")) {
            if (o.trim().isEmpty()) {
                continue;
            }
            Object signed = Db.value("SELECT COALESCE(SignatureNo, '') FROM TruckOrders WHERE TruckOrder = ?", o.trim());
            if (signed == null || !signed.toString().isEmpty()) {
                return Json.one("RowsID", 0, "Mag", "單號 " + o.trim() + (signed == null ? " 不存在" : " 已簽名"));
            }
            orders.put(o.trim());
        }
        if (orders.length() == 0) {
            return Json.one("RowsID", 0, "Mag", "請選擇要簽名的單號");
        }
        String no = String.format("SG%06d", ((Number) Db.value("SELECT COUNT(*) + 1 FROM DriverSignatures")).intValue());
        Db.exec("INSERT INTO DriverSignatures (SignatureNo, TXTs, ScanBy, Device) VALUES (?, ?, ?, ?)", no, r.get("TXTs"), r.get("ScanBy"), r.get("Device"));
        for (int i = 0; i < orders.length(); i++) {
            Db.exec("UPDATE TruckOrders SET SignatureNo = ? WHERE TruckOrder = ?", no, orders.optString(i));
        }
        return Json.one("RowsID", 1, "Mag", no);
    }
}
