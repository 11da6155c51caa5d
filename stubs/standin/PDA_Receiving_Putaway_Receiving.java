/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDA_Receiving_Putaway.ashx, receiving jobs.
 * Answers are single objects (Rows, Msg, ...).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDA_Receiving_Putaway_Receiving {

    /** The receiving of a scanned package. */
    public static Object GetReceiving(Req r) {
        JSONObject p = PDAScan_Receiving.pkg(r.get("PackageID"));
        return p == null ? Json.obj("Rows", 0, "Msg", "箱號 " + r.get("PackageID").trim() + " 不存在")
                : Json.obj("Rows", 1, "Msg", "OK", "ReceivingNo", p.optString("ReceivingNo"));
    }

    /** Does the scanned package belong to the receiving on screen? */
    public static Object CheckPID(Req r) {
        JSONObject p = PDAScan_Receiving.pkg(r.get("PackageID"));
        return p == null || !p.optString("ReceivingNo").equals(r.get("ReceivingNo"))
                ? Json.obj("Rows", 0, "Msg", "箱號 " + r.get("PackageID").trim() + " 不屬於 " + r.get("ReceivingNo"))
                : Json.obj("Rows", 1, "Msg", "OK", "ReceivingNo", p.optString("ReceivingNo"));
    }

    /** The receiving's packages not yet put away. */
    public static Object GetList(Req r) {
        if (Db.value("SELECT ReceivingNo FROM Receivings WHERE ReceivingNo = ?", r.get("ReceivingNo")) == null) {
            return Json.obj("Rows", 0, "Msg", "收貨單 " + r.get("ReceivingNo") + " 不存在");
        }
        JSONArray left = Db.rows("SELECT PackageID FROM RcvPackages WHERE ReceivingNo = ? AND PutawayBy IS NULL ORDER BY PackageID", r.get("ReceivingNo"));
        return Json.obj("Rows", 1, "Msg", "OK", "Datas", left);
    }

    /** Binds a package of the receiving to a bin: 0 unknown bin, 2 bound (or not this receiving's), 3 bound and the receiving is all put away. */
    public static Object BindPIDBinNo(Req r) {
        String bin = r.get("BinNo").trim();
        if (Db.value("SELECT BinNo FROM Bins WHERE BinNo = ?", bin) == null) {
            return Json.obj("Rows", 0, "Msg", "儲位 " + bin + " 不存在");
        }
        int n = Db.exec("UPDATE RcvPackages SET BinNo = ?, PutawayBy = ?, PutawayAt = CURRENT_TIMESTAMP WHERE PackageID = ? AND ReceivingNo = ?",
                bin, r.get("User"), r.get("PackageID").trim(), r.get("ReceivingNo"));
        if (n == 0) {
            return Json.obj("Rows", 2, "Msg", "箱號 " + r.get("PackageID").trim() + " 不屬於 " + r.get("ReceivingNo"));
        }
        Object left = Db.value("SELECT COUNT(*) FROM RcvPackages WHERE ReceivingNo = ? AND PutawayBy IS NULL", r.get("ReceivingNo"));
        return ((Number) left).intValue() == 0 ? Json.obj("Rows", 3, "Msg", "收貨單 " + r.get("ReceivingNo") + " 已全部上架")
                : Json.obj("Rows", 2, "Msg", "綁定成功，剩餘 " + left + " 箱");
    }
}
