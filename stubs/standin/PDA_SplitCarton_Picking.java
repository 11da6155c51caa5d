/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDA_SplitCarton.ashx, picking jobs:
 * a demand's lines (product label, batch, qty) are split into boxes; each answer is one object with
 * Vaild Y/N and Msg.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDA_SplitCarton_Picking {

    private static final String LEFT = "SELECT l.DemandNo, l.PackageID, l.BatchNo, l.Qty - (SELECT COALESCE(SUM(b.Qty), 0) FROM SplitCartonBoxes b"
            + " WHERE b.DemandNo = l.DemandNo AND b.PackageID = l.PackageID AND b.BatchNo = l.BatchNo) AS Qty FROM SplitDemandLines l";

    /** The demand's lines not fully boxed yet (also checks the demand no). */
    public static Object UNScanedlist(Req r) {
        if (Db.value("SELECT DemandNo FROM SplitDemandLines WHERE DemandNo = ?", r.get("DemandNo")) == null) {
            return Json.obj("Vaild", "N", "Msg", "需求單號 " + r.get("DemandNo") + " 不存在");
        }
        JSONArray left = Db.rows("SELECT * FROM (" + LEFT + ") WHERE DemandNo = ? AND Qty > 0 ORDER BY PackageID, BatchNo", r.get("DemandNo"));
        return Json.obj("Vaild", "Y", "Msg", "需求單 " + r.get("DemandNo") + " 未完成 " + left.length() + " 行", "Datas", left);
    }

    /** The boxes recorded for the demand. */
    public static Object Scanedlist(Req r) {
        JSONArray boxes = Db.rows("SELECT DemandNo, RowID, PackageID, BatchNo, BoxNo AS \"boxNo\", Qty FROM SplitCartonBoxes WHERE DemandNo = ? ORDER BY RowID",
                r.get("DemandNo"));
        return boxes.length() == 0 ? Json.obj("Vaild", "N", "Msg", "沒有已掃描記錄") : Json.obj("Vaild", "Y", "Msg", "OK", "Datas", boxes);
    }

    /** A product label of the demand: Msg lists its batch nos ("A;B"). */
    public static Object CheckPackageID(Req r) {
        JSONArray lines = Db.rows("SELECT BatchNo FROM SplitDemandLines WHERE DemandNo = ? AND PackageID = ? ORDER BY BatchNo", r.get("DemandNo"), r.get("PackageID"));
        StringBuilder batches = new StringBuilder();
        for (int i = 0; i < lines.length(); i++) {
            batches.append(i == 0 ? "" : ";").append(lines.optJSONObject(i).optString("BatchNo"));
        }
        return lines.length() == 0 ? Json.obj("Vaild", "N", "Msg", "產品標籤 " + r.get("PackageID") + " 不屬於需求單 " + r.get("DemandNo"))
                : Json.obj("Vaild", "Y", "Msg", batches.toString());
    }

    /** Records a box of a line; Nextstep: S4 next box of the batch, S3 next batch, S2 next label, S1 the demand is done. */
    public static Object InsertBoxNO(Req r) {
        String dn = r.get("DemandNo");
        JSONObject line = Db.row("SELECT * FROM (" + LEFT + ") WHERE DemandNo = ? AND PackageID = ? AND BatchNo = ?", dn, r.get("PackageID"), r.get("BatchNo"));
        int qty = r.get("Qty").matches("\\d{1,9}") ? Integer.parseInt(r.get("Qty")) : 0;
        String refused = line == null ? "需求單沒有此產品標籤和批號"
                : qty <= 0 ? "數量錯誤：" + r.get("Qty")
                : qty > line.optInt("Qty") ? "數量超出，此批號尚需 " + line.optInt("Qty")
                : Db.value("SELECT RowID FROM SplitCartonBoxes WHERE DemandNo = ? AND BoxNo = ?", dn, r.get("BoxNo")) != null ? "箱號 " + r.get("BoxNo") + " 已掃描" : null;
        if (refused != null) {
            return Json.obj("Vaild", "N", "Msg", refused);
        }
        Db.exec("INSERT INTO SplitCartonBoxes (DemandNo, PackageID, BatchNo, BoxNo, Qty, ScanBy) VALUES (?, ?, ?, ?, ?, ?)",
                dn, r.get("PackageID"), r.get("BatchNo"), r.get("BoxNo"), qty, r.get("User"));
        int batchLeft = line.optInt("Qty") - qty;
        Object labelLeft = Db.value("SELECT COUNT(*) FROM (" + LEFT + ") WHERE DemandNo = ? AND PackageID = ? AND Qty > 0", dn, r.get("PackageID"));
        Object demandLeft = Db.value("SELECT COUNT(*) FROM (" + LEFT + ") WHERE DemandNo = ? AND Qty > 0", dn);
        String next = batchLeft > 0 ? "S4" : !labelLeft.toString().equals("0") ? "S3" : !demandLeft.toString().equals("0") ? "S2" : "S1";
        return Json.obj("Vaild", "Y", "Msg", next.equals("S1") ? "需求單 " + dn + " 已完成" : "已保存，此批號尚需 " + batchLeft, "Nextstep", next);
    }

    /** Deletes one box of the demand. */
    public static Object DeleteOne(Req r) {
        int n = Db.exec("DELETE FROM SplitCartonBoxes WHERE RowID = ? AND DemandNo = ?", r.get("RowID"), r.get("DemandNo"));
        return n == 0 ? Json.obj("Vaild", "N", "Msg", "記錄不存在") : Json.obj("Vaild", "Y", "Msg", "已刪除");
    }
}
