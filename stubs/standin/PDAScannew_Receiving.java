/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScannew.ashx, receiving jobs.
 */
package standin;

import org.json.JSONObject;

public class PDAScannew_Receiving {

    /** Put-away order: its boxes still to shelve with their suggested bins, the order's total boxes and dates ([] when unknown). */
    public static Object Assignment_GetAssignmentReceivingListNew11(Req r) {
        JSONObject o = Db.row("SELECT OperationNo, FORMATDATETIME(CreateDate, 'yyyy-MM-dd HH:mm') AS CreateDate,"
                + " FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm') AS CurrDate,"
                + " (SELECT COUNT(*) FROM PutawayBoxes b WHERE b.OperationNo = o.OperationNo) AS TotalCtns FROM PutawayOrders o WHERE OperationNo = ?",
                r.get("OperationNo"));
        if (o == null) {
            return new org.json.JSONArray();
        }
        org.json.JSONArray boxes = Db.rows("SELECT PackageID, BinNo, IsPak FROM PutawayBoxes WHERE OperationNo = ? AND PutBin IS NULL ORDER BY PackageID",
                r.get("OperationNo"));
        for (String k : new String[] {"OperationNo", "CreateDate", "CurrDate", "TotalCtns"}) {
            Json.with(boxes, k, o.opt(k));
        }
        return boxes;
    }

    /** Support work (支援作業) on an OXT operation: the first scan starts it, the next (operationend) ends it; Msg says which. */
    public static Object AssignmentNew1_SaveOperationHelp(Req r) {
        if (Db.value("SELECT OperationNo FROM SupportOperations WHERE OperationNo = ?", r.get("OperationNo")) == null) {
            return Json.one("Msg", "OperationNo " + r.get("OperationNo") + " 不存在");
        }
        int ended = Db.exec("UPDATE OperationHelps SET EndDate = ? WHERE OperationNo = ? AND UserName = ? AND EndDate IS NULL",
                r.get("EndDate"), r.get("OperationNo"), r.get("User"));
        if (ended > 0) {
            return Json.one("Msg", r.get("OperationNo") + " 支援作業結束");
        }
        Db.exec("INSERT INTO OperationHelps (OperationNo, UserName, Device, StartDate, MacAddr) VALUES (?, ?, ?, ?, ?)",
                r.get("OperationNo"), r.get("User"), r.get("Device"), r.get("StartDate"), r.get("MacAddr"));
        return Json.one("Msg", r.get("OperationNo") + " 支援作業開始");
    }
}
