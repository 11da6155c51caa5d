/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAChilisin.ashx, Picking jobs
 * (batch picking: ShippingBatchPicking, ShippingBatchPickingNew).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDAChilisin_Picking {

    /** The PXT's cartons still to pick (RowsId 1 on each, TipsSxt their SXTs); [] when done; RowsId 0 for an unknown PXT. */
    public static Object GetPxtList(Req r) {
        String pxt = r.get("OperationNo");
        if (Db.value("SELECT OperationNo FROM PickOrders WHERE OperationNo = ?", pxt) == null) {
            return Json.one("RowsId", 0, "Msg", "揀貨單 " + pxt + " 不存在");
        }
        Object sxts = Db.value("SELECT LISTAGG(DISTINCT TruckOrder, ',') FROM PickPackages WHERE OperationNo = ? AND Picked = 'N'", pxt);
        JSONArray rows = Db.rows("SELECT PackageID, BinNo, CAST(Sort AS VARCHAR) AS sort FROM PickPackages"
                + " WHERE OperationNo = ? AND Picked = 'N' ORDER BY Sort", pxt);
        return Json.with(Json.with(rows, "RowsId", "1"), "TipsSxt", "待揀SXT: " + sxts);
    }

    /** Checks a carton of the PXT against the scanned SXT (and, picking together, its bin); 100 marks it picked. */
    static Object pick(Req r, boolean checkBin) {
        JSONObject p = Db.row("SELECT PackageID, BinNo, TruckOrder, Sort FROM PickPackages WHERE OperationNo = ? AND PackageID = ? AND Picked = 'N'",
                r.get("OperationNo"), r.get("CartonNo"));
        if (p == null) {
            return Json.one("RowsId", 0, "Msg", "箱號 " + r.get("CartonNo") + " 不屬於 " + r.get("OperationNo") + " 或已揀");
        }
        if (checkBin && !p.optString("BinNo").equalsIgnoreCase(r.get("BinNo"))) {
            return Json.one("RowsId", 0, "Msg", "儲位不正確: " + r.get("BinNo"));
        }
        if (r.get("TruckOrder").isEmpty()) {
            return Json.one("RowsId", 2, "Msg", "箱號 " + r.get("CartonNo") + " 請掃描SXT");
        }
        if (!p.optString("TruckOrder").equalsIgnoreCase(r.get("TruckOrder"))) {
            return Json.one("RowsId", 0, "Msg", "SXT " + r.get("TruckOrder") + " 與箱號 " + r.get("CartonNo") + " 不符");
        }
        Db.exec("UPDATE PickPackages SET Picked = 'Y', PickedBy = ? WHERE PackageID = ?", r.get("User"), p.optString("PackageID"));
        return Json.one("RowsId", 100, "Msg", "OK", "Sort", p.opt("Sort"));
    }

    /** ShippingBatchPicking: carton, then its SXT. */
    public static Object CheckPXT_PKG_SXT(Req r) {
        return pick(r, false);
    }

    /** ShippingBatchPickingNew: carton, its bin, then its SXT. */
    public static Object PickingTogether(Req r) {
        return pick(r, true);
    }
}
