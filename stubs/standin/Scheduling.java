/*
 * Part of the warehouse server stand-in (see WarehouseServer): the scheduling service (port 9091),
 * one method per path. Orders: State 0 = assigned and awaiting acceptance, 4 = accepted, 5 = done,
 * -1 = given back (recovered).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Scheduling {

    /** GET /customer/alarm/getOrderNoInfoTotal?userCode=...: the user's orders awaiting acceptance (to-do badge). */
    public static Object customer_alarm_getOrderNoInfoTotal(Req r) {
        return Json.obj("count", Db.value("SELECT COUNT(*) FROM SchedulingOrders WHERE UserCode = ? AND State = 0", r.get("userCode")));
    }

    /** GET /customer/alarm/getOrderNoInfo?userCode=...: the user's open orders, as a JSON text in "result". */
    public static Object customer_alarm_getOrderNoInfo(Req r) {
        JSONArray rows = Db.rows("SELECT EndCustomer AS EndcustomerName, Completed || '/' || Total AS OperationProgress,"
                + " Total AS OperationNumber, OrderNo, ActionName AS WorkType, FORMATDATETIME(AssignBegin, 'yyyy-MM-dd HH:mm') AS \"Date\""
                + " FROM SchedulingOrders WHERE UserCode = ? AND State IN (0, 4) ORDER BY AssignBegin", r.get("userCode"));
        return Json.obj("result", rows.toString());
    }

    /** POST /user/login: a token for a known user on a known device. */
    public static Object user_login(Req r) {
        Object user = Db.value("SELECT UserName FROM Users WHERE UserName = ? AND PassWord = ?", r.get("loginName"), r.get("loginPassword"));
        if (user == null) {
            return Json.obj("code", 1, "msg", "用戶名或密碼錯誤");
        }
        return Json.obj("code", 0, "token", UUID.randomUUID().toString());
    }

    /**
     * POST /scheduling/general/query-user-assign-orders: the user's orders, those awaiting acceptance
     * (accept 2) or all open ones (accept 1), with a count per kind of work (actionId 0 = all). Each
     * order's pickingPlate lists the pallets its picked cartons stand on: an item (pallet, its bin,
     * picked state) per carton.
     */
    public static Object scheduling_general_query_user_assign_orders(Req r) throws JSONException {
        String states = "2".equals(r.get("accept")) ? "0" : "0, 4";
        String where = " FROM SchedulingOrders WHERE UserCode = ? AND State IN (" + states + ")";
        JSONArray orders = Db.rows("SELECT ActionId AS actionId, OrderNo AS workOrder, OrderId AS orderId, ActionName AS actionName,"
                + " EndCustomer AS endCustomer, Ctns AS ctns, LCtns AS lctns, CASE Exception WHEN 'Y' THEN 'true' ELSE 'false' END AS exception,"
                + " SplitFlag AS splitFlag, 'W' || OrderId AS wmsWorkId, FORMATDATETIME(AssignBegin, 'yyyy-MM-dd HH:mm:ss') AS assignBeginTime,"
                + " FORMATDATETIME(AssignEnd, 'yyyy-MM-dd HH:mm:ss') AS assignEndTime, Total AS total, Completed AS completed"
                + where + " ORDER BY AssignBegin", r.get("userCode"));
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            JSONArray pallets = Db.rows("SELECT DISTINCT PalletID FROM PickPackages WHERE OperationNo = ? AND PalletID IS NOT NULL",
                    order.getString("workOrder"));
            JSONArray plates = new JSONArray();
            for (int j = 0; j < pallets.length(); j++) {
                plates.put(Json.obj("items", Db.rows("SELECT p.PalletID AS cpkgID, l.BinNo AS binNo, CASE p.Picked WHEN 'Y' THEN 1 ELSE 0 END AS state"
                        + " FROM PickPackages p JOIN PickPallets l ON l.CPkgID = p.PalletID WHERE p.OperationNo = ? AND p.PalletID = ?",
                        order.getString("workOrder"), pallets.getJSONObject(j).getString("PalletID"))));
            }
            order.put("pickingPlate", plates);
        }
        Json.with(orders, "childWorkId", new JSONArray());
        JSONArray stats = Db.rows("SELECT 0 AS actionId, COUNT(*) AS total" + where
                + " UNION ALL SELECT ActionId, COUNT(*)" + where + " GROUP BY ActionId", r.get("userCode"), r.get("userCode"));
        return Json.obj("code", 0, "stats", stats, "orders", orders);
    }

    /** POST /scheduling/general/record-order-state: the order's new state (processMode). */
    public static Object scheduling_general_record_order_state(Req r) {
        int n = Db.exec("UPDATE SchedulingOrders SET State = ? WHERE OrderId = ?", r.get("processMode"), r.get("swmsId"));
        return n == 0 ? Json.obj("code", 1, "msg", "訂單不存在") : Json.obj("code", 0, "msg", "OK");
    }

    /** POST /scheduling/<kind>/operation/recovery: the user gives the order back, with a reason. */
    private static Object recovery(Req r) {
        int n = Db.exec("UPDATE SchedulingOrders SET State = -1 WHERE OrderId = ?", r.get("swmsId"));
        return n == 0 ? Json.obj("code", 1, "msg", "訂單不存在") : Json.obj("code", 0, "msg", "OK");
    }

    public static Object scheduling_collecting_operation_recovery(Req r) {
        return recovery(r);
    }

    public static Object scheduling_racking_operation_recovery(Req r) {
        return recovery(r);
    }

    public static Object scheduling_picking_operation_recovery(Req r) {
        return recovery(r);
    }

    public static Object scheduling_producting_operation_recovery(Req r) {
        return recovery(r);
    }

    /** POST /scheduling/primary-data/mark/important-add: the user asks a supervisor for orders. */
    public static Object scheduling_primary_data_mark_important_add(Req r) {
        Db.exec("INSERT INTO OrderRequests (UserCode, MachineCode) VALUES (?, ?)", r.get("userCode"), r.get("machineCode"));
        return Json.obj("code", 0, "msg", "OK", "stats", new JSONArray(), "orders", new JSONArray());
    }
}
