/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDA_Receiving_BoxInfo.ashx, receiving jobs
 * (box data collect: cartons of a receiving package with part, batch, qty and mfg date, each with a box no).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDA_Receiving_BoxInfo_Receiving {

    /** The package to collect: its receiving, invoice, cartons collected / expected and the invoice's part numbers. */
    public static Object PDA_Receiving_BoxInfo_CheckPKGID(Req r) {
        JSONObject p = Db.row("SELECT p.PackageID, p.ReceivingNo, p.Ctns AS MaxCtns, r.InvoiceNo FROM RcvPackages p"
                + " JOIN Receivings r ON r.ReceivingNo = p.ReceivingNo WHERE p.PackageID = ?", r.get("PackageID").trim());
        if (p == null) {
            return Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 不存在");
        }
        if (Db.value("SELECT PackageID FROM BoxPackageEnds WHERE PackageID = ?", p.optString("PackageID")) != null) {
            return Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 已採集完成");
        }
        JSONArray parts = Db.rows("SELECT PartNo FROM InvoiceParts WHERE ReceivingNo = ? AND InvoiceNo = ? ORDER BY PartNo",
                p.optString("ReceivingNo"), p.optString("InvoiceNo"));
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < parts.length(); i++) {
            list.append(i == 0 ? "" : ",").append(parts.optJSONObject(i).optString("PartNo"));
        }
        return Json.one("Rows", 1, "Msg", "OK", "ReceivingNo", p.optString("ReceivingNo"), "Ctns", collected(p.optString("PackageID")),
                "InvoiceNo", p.optString("InvoiceNo"), "MaxCtns", p.optInt("MaxCtns"), "PartList", list.toString());
    }

    static Object collected(String pkg) {
        return Db.value("SELECT COUNT(*) FROM BoxCartons WHERE PackageID = ?", pkg);
    }

    /** A scanned part number must be on the package's invoice. */
    public static Object PDA_Receiving_BoxInfo_CheckPartNo(Req r) {
        Object pn = Db.value("SELECT PartNo FROM InvoiceParts WHERE ReceivingNo = ? AND InvoiceNo = ? AND PartNo = ?",
                r.get("ReceivingNo"), r.get("InvoiceNo"), r.get("ScanStr").trim());
        return pn == null ? Json.one("Rows", 0, "Msg", "品號 " + r.get("ScanStr") + " 不在發票 " + r.get("InvoiceNo"))
                : Json.one("Rows", 1, "Msg", "OK", "PartNo", pn);
    }

    /** A scanned batch no: its qty per carton and mfg date. */
    public static Object PDA_Receiving_BoxInfo_CheckBatchNo(Req r) {
        JSONObject b = Db.row("SELECT BatchNo, Qty, Mfg FROM BoxBatches WHERE BatchNo = ?", r.get("BatchNoList").trim());
        return b == null ? Json.one("Rows", 0, "Msg", "批號 " + r.get("BatchNoList") + " 不存在")
                : Json.one("Rows", 1, "Msg", "OK", "BatchNo", b.optString("BatchNo"), "Qty", b.optInt("Qty"), "Mfg", b.optString("Mfg"));
    }

    /** Collects Ctns cartons (1 when empty) of the part: new box nos (comma list) and the package's collected count. */
    public static Object PDA_Receiving_BoxInfo_Collect(Req r) {
        String pkg = r.get("PackageID");
        JSONObject p = Db.row("SELECT Ctns FROM RcvPackages WHERE PackageID = ? AND ReceivingNo = ?", pkg, r.get("ReceivingNo"));
        int ctns = r.get("Ctns").trim().isEmpty() ? 1 : Integer.parseInt("0" + r.get("Ctns").trim().replaceAll("\\D", ""));
        if (p == null || Db.value("SELECT PartNo FROM InvoiceParts WHERE ReceivingNo = ? AND PartNo = ?", r.get("ReceivingNo"), r.get("PartNo")) == null) {
            return Json.one("Rows", 0, "Msg", "箱號或品號不正確");
        }
        if (!r.get("Qty").trim().matches("\\d+") || ctns < 1) {
            return Json.one("Rows", 0, "Msg", "數量不正確");
        }
        int done = ((Number) collected(pkg)).intValue();
        if (done + ctns > p.optInt("Ctns")) {
            return Json.one("Rows", 0, "Msg", "超出箱數 " + p.optInt("Ctns"));
        }
        StringBuilder boxes = new StringBuilder();
        for (int i = 1; i <= ctns; i++) {
            String box = pkg + "-" + String.format("%03d", done + i);
            Db.exec("INSERT INTO BoxCartons (BoxNo, PackageID, ReceivingNo, PartNo, Qty, BatchNo, MfgDate, ScanBy) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                    box, pkg, r.get("ReceivingNo"), r.get("PartNo"), Integer.parseInt(r.get("Qty").trim()), r.get("BatchNo"), r.get("MfgDate"), r.get("User"));
            boxes.append(i == 1 ? "" : ",").append(box);
        }
        return Json.one("Rows", 1, "Msg", "OK", "BoxNo", boxes.toString(), "Ctns", collected(pkg));
    }

    /** The invoice's part numbers with their quantities and units. */
    public static Object PDA_Receiving_BoxInfo_GetPNList(Req r) {
        JSONArray a = Db.rows("SELECT InvoiceNo, PartNo, Qty, Unit FROM InvoiceParts WHERE ReceivingNo = ? AND InvoiceNo = ? ORDER BY PartNo",
                r.get("ReceivingNo"), r.get("InvoiceNo"));
        return a.length() == 0 ? Json.one("Rows", 0, "Msg", "發票 " + r.get("InvoiceNo") + " 沒有品號") : Json.with(a, "Rows", 1);
    }

    /** The cartons collected for the package. */
    public static Object PDA_Receiving_BoxInfo_GetScanCartons(Req r) {
        JSONArray a = Db.rows("SELECT BoxNo AS BoxNO, PartNo, Qty, PrintFlag FROM BoxCartons WHERE PackageID = ? ORDER BY BoxNo", r.get("PackageID"));
        return a.length() == 0 ? Json.one("Rows", 0, "Msg", "沒有已採集的箱") : Json.with(a, "Rows", 1);
    }

    /** Deletes one collected carton of the package. */
    public static Object PDA_Receiving_BoxInfo_DeleteBoxOne(Req r) {
        int n = Db.exec("DELETE FROM BoxCartons WHERE PackageID = ? AND BoxNo = ?", r.get("PackageID"), r.get("BoxNo"));
        return n == 0 ? Json.one("Rows", 0, "Msg", "箱 " + r.get("BoxNo") + " 不存在") : Json.one("Rows", 1, "Msg", "OK");
    }

    /** Ends the package (PALLETEND): only once a carton has been collected. */
    public static Object PDA_Receiving_BoxInfo_PackageScanEnd(Req r) {
        if (((Number) collected(r.get("PackageID"))).intValue() == 0) {
            return Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 尚未採集");
        }
        Db.exec("MERGE INTO BoxPackageEnds (PackageID, ScanBy) KEY (PackageID) VALUES (?, ?)", r.get("PackageID"), r.get("ScanBy"));
        return Json.one("Rows", 1, "Msg", "OK");
    }
}
