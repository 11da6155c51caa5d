/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAChilisin.ashx, special-customer jobs
 * (Chilisin put-away and move, truck picking, pre-picking by AXT, batch picking by PXT and TXT).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDAChilisin_Special {

    /** ChilisinMove / ChilisinBinNoMove: one step of put-away or move (see CustomerGoods). */
    public static Object GetChilisinMove(Req r) {
        return CustomerGoods.step("CHILISIN", r);
    }

    /** ShippingCHILISINTruck: the truck's pallets (RowsId 1, AxtBinNo its pre-picking bin), 100 when done, 0 when unknown. */
    public static Object CrlTruckList(Req r) {
        return CustomerGoods.truck("CHILISIN", r.get("TruckOrder"));
    }

    public static Object CrlTruckUpdate(Req r) {
        return CustomerGoods.pick("CHILISIN", r);
    }

    /** ShippingCHILISINPrePicking: the AXT's lines (an AXT or its TXT may be scanned), RowsId 0 when unknown. */
    public static Object GetPrePickingList(Req r) {
        JSONObject o = Db.row("SELECT AdvancesaleNo, AxtBinNo FROM PrePickingOrders WHERE AdvancesaleNo = ? OR TruckOrder = ?", r.get("Axt"), r.get("Axt"));
        if (o == null) {
            return Json.one("RowsId", 0, "Msg", "無效的預撿貨單號 " + r.get("Axt"));
        }
        JSONArray rows = Db.rows("SELECT CustomerPId, MARK, CNoItemNo, BinNo, ShippingDate, Flag FROM PrePickingLines WHERE AdvancesaleNo = ? ORDER BY CustomerPId",
                o.optString("AdvancesaleNo"));
        Json.with(rows, "RowsId", 1);
        Json.with(rows, "Msg", "OK");
        Json.with(rows, "AdvancesaleNo", o.optString("AdvancesaleNo"));
        return Json.with(rows, "AxtBinNo", o.optString("AxtBinNo"));
    }

    /** Marks the scanned item (Pid) of the AXT picked. */
    public static Object UpdatePrePicking(Req r) {
        JSONObject l = Db.row("SELECT Flag FROM PrePickingLines WHERE AdvancesaleNo = ? AND CustomerPId = ?", r.get("Axt"), r.get("Pid"));
        if (l == null || l.optString("Flag").equals("Y")) {
            return Json.one("RowsId", 0, "Msg", r.get("Pid") + (l == null ? " 不屬於 " + r.get("Axt") : " 已撿貨"));
        }
        Db.exec("UPDATE PrePickingLines SET Flag = 'Y', PickedBy = ?, Device = ? WHERE AdvancesaleNo = ? AND CustomerPId = ?",
                r.get("UserCode"), r.get("Device"), r.get("Axt"), r.get("Pid"));
        return GetPrePickingList(r);
    }

    /** Puts the AXT's picked lines into the staging bin. */
    public static Object UpdatePrePickingBinNo(Req r) {
        if (Db.value("SELECT BinNo FROM Bins WHERE BinNo = ?", r.get("BinNo")) == null) {
            return Json.one("RowsId", 0, "Msg", "儲位不正確" + r.get("BinNo"));
        }
        Db.exec("UPDATE PrePickingLines SET BinNo = ? WHERE AdvancesaleNo = ? AND Flag = 'Y'", r.get("BinNo"), r.get("Axt"));
        Db.exec("UPDATE PrePickingOrders SET AxtBinNo = ? WHERE AdvancesaleNo = ?", r.get("BinNo"), r.get("Axt"));
        return GetPrePickingList(r);
    }

    /** ShippingCHILISINBatchPicking: the PXT's cartons still to pick, [] when all are picked, RowsId 0 when unknown. */
    public static Object GetChilisinPxtList(Req r) {
        String pxt = r.get("OperationNo");
        if (Db.value("SELECT OperationNo FROM PickOrders WHERE OperationNo = ?", pxt) == null) {
            return Json.one("RowsId", 0, "Msg", "無效的PXT " + pxt);
        }
        JSONArray rows = Db.rows("SELECT TruckOrder, ProjectNos, BinNo, 'N' IsAll, PackageID CPKID, POLine, "
                + "(SELECT COUNT(*) FROM PickPackages q WHERE q.OperationNo = p.OperationNo AND q.TruckOrder = p.TruckOrder AND q.Picked = 'N') counts, "
                + "CAST(Sort AS VARCHAR) sort FROM PickPackages p WHERE OperationNo = ? AND Picked = 'N' ORDER BY Sort, PackageID", pxt);
        return Json.with(rows, "RowsId", 1);
    }

    /** A carton of the PXT (RowsId 2: scan its TXT), then the TXT: 100 and the carton is picked, 0 when they don't match. */
    public static Object CheckPXT_PKG_TXT(Req r) {
        JSONObject p = Db.row("SELECT TruckOrder, Sort FROM PickPackages WHERE OperationNo = ? AND PackageID = ? AND Picked = 'N'",
                r.get("OperationNo"), r.get("CartonNo"));
        if (p == null) {
            return Json.one("RowsId", 0, "Msg", "箱號 " + r.get("CartonNo") + " 不屬於 " + r.get("OperationNo") + " 或已揀");
        }
        if (r.get("TruckOrder").isEmpty()) {
            return Json.one("RowsId", 2, "Msg", "箱號 " + r.get("CartonNo") + " 請掃描TXT");
        }
        if (!p.optString("TruckOrder").equalsIgnoreCase(r.get("TruckOrder"))) {
            return Json.one("RowsId", 0, "Msg", "TXT " + r.get("TruckOrder") + " 與箱號 " + r.get("CartonNo") + " 不符");
        }
        Db.exec("UPDATE PickPackages SET Picked = 'Y', PickedBy = ?, Device = ? WHERE PackageID = ?", r.get("User"), r.get("Device"), r.get("CartonNo"));
        return Json.one("RowsId", 100, "Msg", "OK", "Sort", p.opt("Sort"));
    }
}
