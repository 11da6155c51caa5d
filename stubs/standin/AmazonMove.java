/*
 * Part of the warehouse server stand-in (see WarehouseServer): AmazonMove.ashx, special-customer jobs
 * (Amazon pre-move of cartons to new bins, and syncing the order's receiving bins).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class AmazonMove {

    /** The carton's order, source and receiving bin, with the order's pallets, their bins and who moved them. */
    public static Object GetCartonBinNo(Req r) {
        JSONObject c = Db.row("SELECT OrderNo, FromNo, RcvBinNo FROM AmazonCartons WHERE CartonID = ?", r.get("CartonID"));
        if (c == null) {
            return Json.one("RowsID", 0, "Msg", "無效的箱號 " + r.get("CartonID"));
        }
        JSONArray rows = Db.rows("SELECT PalletID, MAX(BinNo) OldBinNo, MAX(MovedBy) UserCode FROM AmazonCartons WHERE OrderNo = ? GROUP BY PalletID ORDER BY PalletID",
                c.optString("OrderNo"));
        Json.with(rows, "RowsID", 1);
        Json.with(rows, "OrderNo", c.optString("OrderNo"));
        Json.with(rows, "FromNo", c.optString("FromNo"));
        return Json.with(rows, "BinNo", c.optString("RcvBinNo"));
    }

    /** Moves the carton to the scanned bin. */
    public static Object UpdateCartonBinNo(Req r) {
        if (Db.value("SELECT BinNo FROM Bins WHERE BinNo = ?", r.get("BinNo")) == null) {
            return Json.one("RowsID", 0, "Msg", "儲位不正確 " + r.get("BinNo"));
        }
        int n = Db.exec("UPDATE AmazonCartons SET BinNo = ?, MovedBy = ? WHERE CartonID = ? AND OrderNo = ?",
                r.get("BinNo"), r.get("UserCode"), r.get("CartonID"), r.get("OrderNo"));
        return n == 0 ? Json.one("RowsID", 0, "Msg", "無效的箱號 " + r.get("CartonID")) : Json.one("RowsID", 1, "Msg", "OK");
    }

    /** Makes the order's receiving bins those its cartons were moved to. */
    public static Object SyncRcvBinNo(Req r) {
        if (Db.value("SELECT OrderNo FROM AmazonCartons WHERE OrderNo = ?", r.get("OrderNo")) == null) {
            return Json.one("RowsID", 0, "Msg", "無效的單號 " + r.get("OrderNo"));
        }
        int n = Db.exec("UPDATE AmazonCartons SET RcvBinNo = BinNo WHERE OrderNo = ? AND RcvBinNo <> BinNo", r.get("OrderNo"));
        return Json.one("RowsID", 1, "Msg", n + " 箱已同步");
    }
}
