/*
 * Part of the warehouse server stand-in (see WarehouseServer): the scheduling service, receiving jobs.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class Scheduling_Receiving {

    /** POST /scheduling/racking/operation/query-work-details {swmsWorkOrder}: the RO's put-away orders and their boxes (flag 0 = to shelve). */
    public static Object scheduling_racking_operation_query_work_details(Req r) {
        JSONArray items = new JSONArray();
        JSONArray orders = Db.rows("SELECT OperationNo, FORMATDATETIME(CreateDate, 'yyyy-MM-dd HH:mm') AS CreateDate FROM PutawayOrders"
                + " WHERE SwmsWorkOrder = ? AND SwmsWorkOrder <> ''", r.get("swmsWorkOrder"));
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            JSONArray packages = Db.rows("SELECT PackageID AS packageId, BinNo AS binNo, CASE WHEN PutBin IS NULL THEN '0' ELSE '1' END AS flag"
                    + " FROM PutawayBoxes WHERE OperationNo = ? ORDER BY PackageID", order.optString("OperationNo"));
            items.put(Json.obj("bxt", order.optString("OperationNo"), "createDate", order.optString("CreateDate"),
                    "serverDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()), "packages", packages));
        }
        return Json.obj("items", items);
    }

    /** GET/POST /print/pallet-label?rxt=&userCode=: prints the receiving's pallet labels (one per pallet); Rows 0 when unknown. */
    public static Object print_pallet_label(Req r) {
        JSONObject rcv = Db.row("SELECT ReceivingNo, Plts FROM Receivings WHERE ReceivingNo = ?", r.get("rxt"));
        if (rcv == null) {
            return Json.one("Rows", 0, "Msg", "收貨單 " + r.get("rxt") + " 不存在");
        }
        Db.exec("INSERT INTO RcvLabelPrints (ReceivingNo, Labels, PrintBy) VALUES (?, ?, ?)", r.get("rxt"), rcv.optInt("Plts"), r.get("userCode"));
        return Json.one("Rows", 1, "Msg", "已打印 " + rcv.optInt("Plts") + " 張板標");
    }
}
