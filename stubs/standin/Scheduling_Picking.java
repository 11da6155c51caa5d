/*
 * Part of the warehouse server stand-in (see WarehouseServer): the scheduling service, Picking jobs.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class Scheduling_Picking {

    /** POST /scheduling/picking/operation/query-work-details {swmsWorkOrder}: the PO's picking order and its cartons. */
    public static Object scheduling_picking_operation_query_work_details(Req r) {
        JSONArray items = new JSONArray();
        JSONArray orders = Db.rows("SELECT OperationNo, LoadingNo, TruckOrder, EndCustomer, FORMATDATETIME(CreateDate, 'yyyy-MM-dd HH:mm') AS CreateDate"
                + " FROM PickOrders WHERE SwmsWorkOrder = ?", r.get("swmsWorkOrder"));
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            JSONArray packages = Db.rows("SELECT PackageID AS packageId, BinNo AS binNo, Picked AS flag, ? AS loadingNo"
                    + " FROM PickPackages WHERE OperationNo = ? ORDER BY Sort", order.optString("LoadingNo"), order.optString("OperationNo"));
            items.put(Json.obj("pxt", order.optString("OperationNo"), "endCustomer", order.optString("EndCustomer"),
                    "truckOrder", order.optString("TruckOrder"), "createDate", order.optString("CreateDate"),
                    "serverDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()), "packages", packages));
        }
        return Json.obj("items", items);
    }
}
