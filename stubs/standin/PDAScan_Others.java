/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScan.ashx, others jobs (moving and
 * mixed-pallet put-away, value-added special task orders).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDAScan_Others {

    /** Mixed-pallet put-away: is the scanned package known? */
    public static Object Hub_Location_CheckPackageID(Req r) {
        Object pkg = Db.value("SELECT PackageID FROM RcvPackages WHERE PackageID = ?", r.get("PackageID"));
        return pkg == null ? Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 不存在") : Json.one("Rows", 1, "Msg", "OK");
    }

    /** Puts every package of PackageList ("A,B,") into the bin; Rows = packages moved. */
    public static Object Hub_Location_BatchUpdateBinNo(Req r) {
        if (!bin(r.get("BinNo"))) {
            return Json.one("Rows", 0, "Msg", "Bin位 " + r.get("BinNo") + " 不存在");
        }
        int n = 0;
        for (String pkg : r.get("PackageList").split(",")) {
            n += move(pkg.trim(), r.get("BinNo"), "BatchPutaway", r.get("ScanBy"), "", "");
        }
        return n == 0 ? Json.one("Rows", 0, "Msg", "沒有可入庫的箱號") : Json.one("Rows", n, "Msg", "OK");
    }

    /** The package's current bin and receiving note. */
    public static Object Hub_Location_GetPackageInfo(Req r) {
        JSONObject p = Db.row("SELECT BinNo AS FromBin, ReceivingNo FROM RcvPackages WHERE PackageID = ?", r.get("PackageID"));
        if (p == null) {
            return Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 不存在");
        }
        return Json.with(new JSONArray().put(p), "Rows", 1);
    }

    /** The empty bins of the hub (of every hub when none is given). */
    public static Object Hub_Location_GetAvailableList(Req r) {
        JSONArray bins = Db.rows("SELECT BinNo AS BinCode FROM Bins b WHERE (? = '' OR HubCode = ?)"
                + " AND NOT EXISTS (SELECT 1 FROM RcvPackages p WHERE p.BinNo = b.BinNo) ORDER BY BinNo", r.get("HubCode"), r.get("HubCode"));
        return Json.with(bins, "Rows", bins.length());
    }

    /** Closes a value-added order: every open line is done, with who did it, the output value and the times. */
    public static Object PDA_UpSpecialTasks(Req r) {
        String task = r.get("stno").trim().toUpperCase();
        Object lines = Db.value("SELECT COUNT(*) FROM SpecialTasks WHERE TaskNo = ?", task);
        if (((Number) lines).intValue() == 0) {
            return Json.one("Rows", 0, "Msg", "加值單號 " + task + " 不存在");
        }
        String doneBy = r.get("stuser").isEmpty() ? r.get("UserName") : r.get("stuser");
        int n = Db.exec("UPDATE SpecialTasks SET StatesName = '已完成', DoneBy = ?, OutputValue = ?, WorkDate = ?, StartTime = ?,"
                + " EndTime = ?, ClosedBy = ? WHERE TaskNo = ? AND StatesName <> '已完成'", doneBy, r.get("stvalue"), r.get("stdate"),
                r.get("ststarttime"), r.get("stendtime"), r.get("UserName"), task);
        return n == 0 ? Json.one("Rows", 0, "Msg", "加值單 " + task + " 已結單") : Json.one("Rows", n, "Msg", "OK");
    }

    /** Value-added orders whose number or customer holds the search text, one row per order with its line count. */
    public static Object PDATaskList(Req r) {
        String like = "%" + r.get("StNo").trim() + "%";
        return Db.rows("SELECT TaskNo, MIN(AbbrName) AS AbbrName, MIN(CostType) AS CostType, MIN(DemandDate) AS DemandDate,"
                + " CASE WHEN MIN(StatesName) = MAX(StatesName) THEN MIN(StatesName) ELSE '處理中' END AS StatesName,"
                + " COUNT(*) AS Counts FROM SpecialTasks WHERE TaskNo LIKE ? OR AbbrName LIKE ? GROUP BY TaskNo ORDER BY TaskNo", like, like);
    }

    /** The lines of one order (StNo may carry the list's count after the number). */
    public static Object PDATaskST(Req r) {
        return Db.rows("SELECT TaskNo, AbbrName, CostType, StatesName, DemandDate, RowsID FROM SpecialTasks WHERE TaskNo = ? ORDER BY RowsID",
                taskNo(r));
    }

    /** The users to assign to (Table) and the order or line (Table1). */
    public static Object GetPDAUserAssign(Req r) {
        JSONArray users = Db.rows("SELECT UserName AS SelectText FROM Users ORDER BY UserName");
        JSONArray task = r.get("rowsid").isEmpty()
                ? Db.rows("SELECT TaskNo, MIN(AbbrName) AS AbbrName, SUM(Qty) AS Qty, MIN(CostType) AS CostType, MIN(CostItemDesc) AS CostItemDesc,"
                        + " MIN(DemandDate) AS DemandDate FROM SpecialTasks WHERE TaskNo = ? GROUP BY TaskNo", taskNo(r))
                : Db.rows("SELECT TaskNo, AbbrName, Qty, CostType, CostItemDesc, DemandDate FROM SpecialTasks WHERE RowsID = ?", rowsId(r));
        return Json.obj("Table", users, "Table1", task);
    }

    /** Assigns the order's open lines (or the one line) to ScanBy from Remarks (date and time); Device is who assigns. */
    public static Object SaveSpecialTasksAssign(Req r) {
        int n = r.get("rowsid").isEmpty()
                ? Db.exec("UPDATE SpecialTasks SET AssignTo = ?, AssignTime = ?, AssignedBy = ? WHERE TaskNo = ? AND StatesName <> '已完成'",
                        r.get("ScanBy"), r.get("Remarks"), r.get("Device"), taskNo(r))
                : Db.exec("UPDATE SpecialTasks SET AssignTo = ?, AssignTime = ?, AssignedBy = ? WHERE RowsID = ? AND StatesName <> '已完成'",
                        r.get("ScanBy"), r.get("Remarks"), r.get("Device"), rowsId(r));
        return n == 0 ? Json.one("Rows", 0, "Msg", "沒有可指派的加值單") : Json.one("Rows", n, "Msg", "OK");
    }

    static String taskNo(Req r) {
        return r.get("StNo").trim().split("\\s+")[0];
    }

    static int rowsId(Req r) {
        return number(r.get("rowsid"));
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static boolean bin(String binNo) {
        return Db.value("SELECT BinNo FROM Bins WHERE BinNo = ?", binNo) != null;
    }

    /** Moves one package to the bin and keeps the move; 0 when the package is unknown. */
    static int move(String pkg, String binTo, String kind, String scanBy, String device, String mac) {
        Object from = Db.value("SELECT BinNo FROM RcvPackages WHERE PackageID = ?", pkg);
        if (from == null) {
            return 0;
        }
        Db.exec("UPDATE RcvPackages SET BinNo = ? WHERE PackageID = ?", binTo, pkg);
        Db.exec("INSERT INTO BinMoves (PackageID, BinFrom, BinTo, Kind, ScanBy, Device, MacAddr) VALUES (?, ?, ?, ?, ?, ?, ?)",
                pkg, from, binTo, kind, scanBy, device, mac);
        return 1;
    }
}
