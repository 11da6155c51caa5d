/*
 * Part of the warehouse server stand-in (see WarehouseServer): the scheduling service (port 9091),
 * one method per path.
 */
package standin;

public class Scheduling {

    /** GET /customer/alarm/getOrderNoInfoTotal?userCode=...: the user's open orders (to-do badge). */
    public static Object customer_alarm_getOrderNoInfoTotal(Req r) {
        return Json.obj("count", Db.value("SELECT COUNT(*) FROM SchedulingOrders WHERE UserCode = ? AND State = 0", r.get("userCode")));
    }
}
