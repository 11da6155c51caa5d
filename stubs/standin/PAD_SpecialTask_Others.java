/*
 * Part of the warehouse server stand-in (see WarehouseServer): the TMS special-task handler
 * (http://tms.example/tms/AndroidService/PAD_SpecialTask.ashx), others jobs: one line of a
 * value-added order, and marking it done.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class PAD_SpecialTask_Others {

    /** The line with its order, customer, work, quantity, state and assignee. */
    public static Object GetSpecialTask(Req r) {
        JSONObject line = Db.row("SELECT TaskNo, AbbrName, CostType, CostItemDesc, Qty, StatesName, COALESCE(AssignTo, '') AS AssignTo"
                + " FROM SpecialTasks WHERE RowsID = ?", PDAScan_Others.number(r.get("RowsId")));
        if (line == null) {
            return Json.one("Rows", 0, "Msg", "加值單行 " + r.get("RowsId") + " 不存在");
        }
        return Json.with(new JSONArray().put(line), "Rows", 1);
    }

    /** Marks the line done by ScanBy; a line already done is refused. */
    public static Object FinishSpecialTask(Req r) {
        int n = Db.exec("UPDATE SpecialTasks SET StatesName = '已完成', DoneBy = ? WHERE RowsID = ? AND StatesName <> '已完成'",
                r.get("ScanBy"), PDAScan_Others.number(r.get("RowsId")));
        return n == 0 ? Json.one("Rows", 0, "Msg", "加值單行已完成或不存在") : Json.one("Rows", 1, "Msg", "OK");
    }
}
