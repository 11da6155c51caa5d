/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDA_InventoryCheck.ashx, others jobs
 * (inventory check by job, bin and package). Answers are objects: Vaild Y/N, Msg, Nextstep, Datas.
 */
package standin;

import org.json.JSONObject;

public class PDA_InventoryCheck_Others {

    /** An open job: its progress, next the bin. */
    public static Object CheckJobNo(Req r) {
        String refused = refusedJob(r.get("JobNo"));
        if (refused != null) {
            return Json.obj("Vaild", "N", "Msg", refused);
        }
        return Json.obj("Vaild", "Y", "Nextstep", 1, "Msg", "請掃描Bin位", "Datas", progress(r.get("JobNo")));
    }

    /** A bin of the job with a package not yet counted: that package, next the package. */
    public static Object CheckBinNo(Req r) {
        String refused = refusedJob(r.get("JobNo"));
        if (refused != null) {
            return Json.obj("Vaild", "N", "Msg", refused);
        }
        JSONObject line = Db.row("SELECT PackageID, PartNo, Qty FROM InventoryLines WHERE JobNo = ? AND BinNo = ? AND ScanBy IS NULL"
                + " ORDER BY RowsID", r.get("JobNo"), r.get("BinNo"));
        if (line == null) {
            return Json.obj("Vaild", "N", "Msg", "Bin位 " + r.get("BinNo") + " 不在工作單 " + r.get("JobNo") + " 或已盤完");
        }
        return Json.obj("Vaild", "Y", "Nextstep", 2, "Msg", "請輸入箱數、數量並掃描箱號 " + line.optString("PackageID"),
                "Datas", new org.json.JSONArray().put(line));
    }

    /** Records the count of the package; next another bin, or 0 when the job is all counted (it closes). */
    public static Object CheckPID(Req r) {
        int n = Db.exec("UPDATE InventoryLines SET CountCtns = ?, CountQty = ?, ScanBy = ?, ScanTime = CURRENT_TIMESTAMP"
                + " WHERE JobNo = ? AND UPPER(BinNo) = UPPER(?) AND UPPER(PackageID) = UPPER(?) AND ScanBy IS NULL", number(r.get("Ctns")), number(r.get("Qty")),
                r.get("User"), r.get("JobNo"), r.get("BinNo"), r.get("PackageID"));
        if (n == 0) {
            return Json.obj("Vaild", "N", "Msg", "箱號 " + r.get("PackageID") + " 不在 Bin位 " + r.get("BinNo") + " 或已盤");
        }
        Object left = Db.value("SELECT COUNT(*) FROM InventoryLines WHERE JobNo = ? AND ScanBy IS NULL", r.get("JobNo"));
        if (((Number) left).intValue() == 0) {
            Db.exec("UPDATE InventoryJobs SET Status = 'Closed' WHERE JobNo = ?", r.get("JobNo"));
            return Json.obj("Vaild", "Y", "Nextstep", 0, "Msg", "盤點完成", "Datas", progress(r.get("JobNo")));
        }
        return Json.obj("Vaild", "Y", "Nextstep", 1, "Msg", "已盤 " + r.get("PackageID") + "，請掃描Bin位", "Datas", progress(r.get("JobNo")));
    }

    /** The lines of the job not yet counted. */
    public static Object UNScanedlist(Req r) {
        return Json.obj("Vaild", "Y", "Datas", Db.rows("SELECT JobNo, BinNo, PartNo, Qty FROM InventoryLines WHERE JobNo = ?"
                + " AND ScanBy IS NULL ORDER BY RowsID", r.get("JobNo")));
    }

    /** The lines the user counted, with the counted quantity. */
    public static Object Scanedlist(Req r) {
        return Json.obj("Vaild", "Y", "Datas", Db.rows("SELECT JobNo, BinNo, PartNo, CountQty AS Qty FROM InventoryLines WHERE JobNo = ?"
                + " AND ScanBy = ? ORDER BY RowsID", r.get("JobNo"), r.get("User")));
    }

    private static String refusedJob(String job) {
        Object status = Db.value("SELECT Status FROM InventoryJobs WHERE JobNo = ?", job);
        if (status == null) {
            return "工作單 " + job + " 不存在";
        }
        return "Open".equals(status) ? null : "工作單 " + job + " 已盤點完成";
    }

    /** "counted/total" of the job. */
    private static String progress(String job) {
        JSONObject p = Db.row("SELECT COUNT(ScanBy) AS Done, COUNT(*) AS Total FROM InventoryLines WHERE JobNo = ?", job);
        return p.optInt("Done") + "/" + p.optInt("Total");
    }

    private static Integer number(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
