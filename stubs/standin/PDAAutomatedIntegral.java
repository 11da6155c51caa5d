/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAAutomatedIntegral.ashx (pauses,
 * special tasks and points).
 */
package standin;

import org.json.JSONObject;

public class PDAAutomatedIntegral {

    /** The pause categories (BKFields) and their reasons (SelectText). */
    public static Object GetPDAStopTypeList(Req r) {
        return Db.rows("SELECT Category AS BKFields, Reason AS SelectText FROM PauseTypes ORDER BY Category, Reason");
    }

    /** The user's open pause (RowsID 1 with its start, reason, category and action), or RowsID 0. */
    public static Object SavePauseTimeHistory_GetPauseTimeHistory(Req r) {
        JSONObject open = Db.row("SELECT '1' AS RowsID, '暫停開始：' || FORMATDATETIME(BeginTime, 'yyyy-MM-dd HH:mm:ss') AS Msg,"
                + " PauseReason, OpType, OpReason FROM PauseHistory WHERE UserCode = ? AND EndTime IS NULL", r.get("UserCode"));
        return open != null ? new org.json.JSONArray().put(open) : Json.one("RowsID", "0", "Msg", "");
    }

    /** Starts a pause, unless one is open already; answers with the open pause. */
    public static Object SavePauseTimeHistory_InsertPauseTimeHistory(Req r) {
        Db.exec("INSERT INTO PauseHistory (UserCode, DeviceNo, OpType, OpReason, PauseReason) SELECT ?, ?, ?, ?, ?"
                + " WHERE NOT EXISTS (SELECT 1 FROM PauseHistory WHERE UserCode = ? AND EndTime IS NULL)",
                r.get("UserCode"), r.get("DeviceNo"), r.get("TypeName"), r.get("OrderCode"), r.get("pauseReason"), r.get("UserCode"));
        return SavePauseTimeHistory_GetPauseTimeHistory(r);
    }

    /** Ends the user's open pause. */
    public static Object SavePauseTimeHistory_UpdatePauseTimeHistory(Req r) {
        int n = Db.exec("UPDATE PauseHistory SET EndTime = CURRENT_TIMESTAMP WHERE UserCode = ? AND EndTime IS NULL", r.get("UserCode"));
        return Json.one("RowsID", "0", "Msg", n == 0 ? "沒有進行中的暫停" : "已結束暫停");
    }

    /** The user's unfinished special tasks (points additions). */
    public static Object GetMyPDAAdditionLog(Req r) {
        return Db.rows("SELECT AbbrName, OrderNo, TypeName, RowsID, OperationNo FROM AdditionLog WHERE UserCode = ? AND Finished = 'N'",
                r.get("UserCode"));
    }

    /** PDAEditAddition.html: adds a special task (RowsID 0) or updates one of the user's. */
    public static Object SavePDAAdditionLog(Req r) {
        String finished = "Y".equals(r.get("Finished")) ? "Y" : "N";
        if ("0".equals(r.get("RowsID"))) {
            Db.exec("INSERT INTO AdditionLog (UserCode, AbbrName, OrderNo, TypeName, OperationNo, Finished) VALUES (?, ?, ?, ?, ?, ?)",
                    r.get("UserCode"), r.get("AbbrName"), r.get("OrderNo"), r.get("TypeName"), r.get("OperationNo"), finished);
            return Json.one("RowsID", "1", "Msg", "已保存");
        }
        int n = Db.exec("UPDATE AdditionLog SET AbbrName = ?, OrderNo = ?, TypeName = ?, OperationNo = ?, Finished = ? WHERE RowsID = ? AND UserCode = ?",
                r.get("AbbrName"), r.get("OrderNo"), r.get("TypeName"), r.get("OperationNo"), finished, r.get("RowsID"), r.get("UserCode"));
        return n == 0 ? Json.one("RowsID", "0", "Msg", "任務不存在") : Json.one("RowsID", "1", "Msg", "已保存");
    }

    /** The deduction items with their score and difficulty factor. */
    public static Object GetPDADifficultyGrade(Req r) {
        return Db.rows("SELECT TypeName, Action, Score, DifficultyTime AS difficultytime FROM DifficultyGrades ORDER BY TypeName, Action");
    }

    /** Records a points deduction for a worker; Mag carries its number. */
    public static Object SevePDAReduceLog(Req r) {
        Object worker = Db.value("SELECT UserName FROM Users WHERE UserName = ?", r.get("Operator"));
        if (worker == null) {
            return Json.one("RowsID", "0", "Mag", "員工 " + r.get("Operator") + " 不存在");
        }
        Db.exec("INSERT INTO ReduceLog (TypeName, Action, Qty, Operator, UserCode, DeviceNo) VALUES (?, ?, ?, ?, ?, ?)",
                r.get("TypeName"), r.get("Action"), r.get("Qty"), worker, r.get("UserCode"), r.get("DeviceNo"));
        return Json.one("RowsID", "1", "Mag", "RD" + Db.value("SELECT MAX(RowsID) FROM ReduceLog"));
    }
}
