/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScanNew2.ashx, picking jobs.
 * The truck-order picking actions (Shipping_Pick_*) are shared with PDA_Shipping_PickingByBox.ashx:
 * a package either is picked whole, or (SplitFlag Y) its part lines are counted into it, and the
 * answers give what is left of the package and of the order.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDAScanNew2_Picking {

    /** A truck order to pick: Process picked/total, T2 the packages not picked yet. */
    public static Object Shipping_Pick_ScanTruckOrder(Req r) {
        String truck = r.get("TruckOrder");
        if (Db.value("SELECT COUNT(*) FROM TruckPackages WHERE TruckOrder = ?", truck).toString().equals("0")) {
            return answer(Json.obj("Rows", 0, "Msg", "派車單 " + truck + " 不存在"), truck);
        }
        return answer(Json.obj("Rows", 1, "Msg", "OK", "TruckOrder", truck, "Process", process(truck)), truck);
    }

    /** A package of the order: Rows 1 picked whole, 2 its parts are to be counted, 3 the order is complete, 0 refused. */
    public static Object Shipping_Pick_ScanPID(Req r) {
        String truck = r.get("TruckOrder");
        JSONObject p = Db.row("SELECT SplitFlag, Picked, BinNo, Qty, Ctns FROM TruckPackages WHERE PackageID = ? AND TruckOrder = ?",
                r.get("PackageID"), truck);
        if (p == null || p.optString("Picked").equals("Y")) {
            String why = p == null ? " 不屬於派車單 " + truck : " 已揀貨";
            return answer(Json.obj("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + why), truck);
        }
        if (p.optString("SplitFlag").equals("Y")) {
            JSONArray left = Db.rows("SELECT PartNo FROM TruckPackageParts pp WHERE PackageID = ? AND Qty > "
                    + "(SELECT COALESCE(SUM(Qty), 0) FROM PickSplitLines s WHERE s.PackageID = pp.PackageID AND s.PartNo = pp.PartNo)", r.get("PackageID"));
            JSONObject t = totals(r.get("PackageID"), "Rows", 2, "Msg", "請掃描料號", "Process", process(truck), "SplitFlag", "Y",
                    "PartNo", left.length() == 1 ? left.optJSONObject(0).optString("PartNo") : "", "BinNos", p.optString("BinNo"));
            return answer(t, truck);
        }
        Db.exec("UPDATE TruckPackages SET Picked = 'Y', PickedBy = ? WHERE PackageID = ?", r.get("ScanBy"), r.get("PackageID"));
        return answer(Json.obj("Rows", done(truck) ? 3 : 1, "Msg", done(truck) ? "派車單 " + truck + " 已揀貨完成" : "OK",
                "TQty", p.opt("Qty"), "TCtns", p.opt("Ctns"), "Process", process(truck), "SplitFlag", "N"), truck);
    }

    /** Counts qty (QtyByCtn x Ctns, or Qty of one box) of a part into the package: Rows 1 more to count, 2 package done, 3 order done. */
    public static Object Shipping_Pick_ScanQtyorCtns(Req r) {
        String truck = r.get("TruckOrder");
        String pkg = r.get("PackageID");
        boolean byBox = r.get("QtyByCtn").isEmpty();
        int ctns = byBox ? 1 : number(r.get("Ctns"));
        int qty = byBox ? number(r.get("Qty")) : number(r.get("QtyByCtn")) * ctns;
        Object need = Db.value("SELECT pp.Qty - (SELECT COALESCE(SUM(Qty), 0) FROM PickSplitLines s WHERE s.PackageID = pp.PackageID AND s.PartNo = pp.PartNo)"
                + " FROM TruckPackageParts pp JOIN TruckPackages p ON p.PackageID = pp.PackageID"
                + " WHERE pp.PackageID = ? AND pp.PartNo = ? AND p.TruckOrder = ? AND p.Picked = 'N'", pkg, r.get("PartNo"), truck);
        String refused = need == null ? "料號 " + r.get("PartNo") + " 不屬於箱號 " + pkg
                : qty <= 0 ? "數量錯誤" : qty > ((Number) need).intValue() ? "數量超出，此料號尚需 " + need : null;
        if (refused != null) {
            return answer(Json.obj("Rows", 0, "Msg", refused), truck);
        }
        Db.exec("INSERT INTO PickSplitLines (TruckOrder, PackageID, PartNo, BatchNo, Ctns, Qty, ScanBy) VALUES (?, ?, ?, ?, ?, ?, ?)",
                truck, pkg, r.get("PartNo"), r.get("BatchNo"), ctns, qty, r.get("ScanBy"));
        boolean pkgDone = Db.value("SELECT COUNT(*) FROM TruckPackageParts pp WHERE PackageID = ? AND Qty > "
                + "(SELECT COALESCE(SUM(Qty), 0) FROM PickSplitLines s WHERE s.PackageID = pp.PackageID AND s.PartNo = pp.PartNo)", pkg).toString().equals("0");
        if (pkgDone) {
            Db.exec("UPDATE TruckPackages SET Picked = 'Y', PickedBy = ? WHERE PackageID = ?", r.get("ScanBy"), pkg);
        }
        int rows = !pkgDone ? 1 : done(truck) ? 3 : 2;
        return answer(totals(pkg, "Rows", rows, "Msg", rows == 3 ? "派車單 " + truck + " 已揀貨完成" : "OK",
                "Process", process(truck), "SplitFlag", "Y"), truck);
    }

    /** T1 the split lines counted into the order's packages, T2 the picked packages with their parts. */
    public static Object Shipping_Pick_ScannedList(Req r) {
        String truck = r.get("TruckOrder");
        JSONArray split = Db.rows("SELECT 1 AS \"Rows\", Ctns, Qty, PackageID, PartNo, RID FROM PickSplitLines WHERE TruckOrder = ? ORDER BY RID", truck);
        JSONArray picked = Db.rows("SELECT 1 AS \"Rows\", p.Ctns, pp.Qty, p.PackageID, pp.PartNo FROM TruckPackages p"
                + " JOIN TruckPackageParts pp ON pp.PackageID = p.PackageID WHERE p.TruckOrder = ? AND p.Picked = 'Y' ORDER BY p.PackageID", truck);
        return Json.one("T1", split.length() == 0 ? Json.one("Rows", 0) : split, "T2", picked.length() == 0 ? Json.one("Rows", 0) : picked,
                "Msg", split.length() == 0 ? "派車單 " + truck + " 沒有拆箱記錄" : "OK");
    }

    /** Removes one split line; its package is no longer complete. */
    public static Object Shipping_Pick_RemoveOne(Req r) {
        Object pkg = Db.value("SELECT PackageID FROM PickSplitLines WHERE RID = ?", r.get("RID"));
        if (pkg == null) {
            return Json.one("Rows", 0, "Msg", "記錄 " + r.get("RID") + " 不存在");
        }
        Db.exec("DELETE FROM PickSplitLines WHERE RID = ?", r.get("RID"));
        Db.exec("UPDATE TruckPackages SET Picked = 'N' WHERE PackageID = ?", pkg);
        return Json.one("Rows", 1, "Msg", "已移除 1 筆");
    }

    /** Removes every split line of the order; those packages are to be counted again. */
    public static Object Shipping_Pick_RemoveAll(Req r) {
        Db.exec("UPDATE TruckPackages SET Picked = 'N' WHERE PackageID IN (SELECT PackageID FROM PickSplitLines WHERE TruckOrder = ?)", r.get("TruckOrder"));
        int n = Db.exec("DELETE FROM PickSplitLines WHERE TruckOrder = ?", r.get("TruckOrder"));
        return n == 0 ? Json.one("Rows", 0, "Msg", "沒有可移除的記錄") : Json.one("Rows", 1, "Msg", "已移除 " + n + " 筆");
    }

    /** The part of the package whose number is in the scanned label. */
    public static Object Shipping_Pick_GetPartNoByRegular(Req r) {
        Object part = Db.value("SELECT PartNo FROM TruckPackageParts WHERE PackageID = ? AND LOCATE(PartNo, ?) > 0", r.get("PackageID"), r.get("ScanStr"));
        return part == null ? Json.one("Rows", 0, "Msg", "料號 " + r.get("ScanStr") + " 不屬於箱號 " + r.get("PackageID"))
                : Json.one("Rows", 1, "Msg", "OK", "PartNo", part);
    }

    /** The quantity in a scanned qty label (its digits, e.g. Q:100 -> 100). */
    public static Object Shipping_Pick_GetQtyByRegular(Req r) {
        String digits = r.get("ScanStr").replaceAll("\\D", "");
        return digits.isEmpty() ? Json.one("Rows", 0, "Msg", "無法識別數量 " + r.get("ScanStr")) : Json.one("Rows", 1, "Msg", "OK", "Qty", Integer.parseInt(digits));
    }

    /** PickingIntactCarton / PickingSplitGoods: picks a carton from a bin; Flag X wrong bin, Y the order is all picked (pallet end), N saved. */
    public static Object PDAGetPicking_SavePickingIntactCarton(Req r) {
        return savePicking(r);
    }

    public static Object PDAGetPicking_SavePickingSplitCarton(Req r) {
        return savePicking(r);
    }

    /** Pallet end: the picked cartons of the order not on a pallet yet go on a new pallet (CP…) at the bin; Mag is its number. */
    public static Object PDAPickingPlate_PalletEnd(Req r) {
        String op = r.get("OperationNo");
        Object byLoading = Db.value("SELECT OperationNo FROM PickOrders WHERE LoadingNo = ?", r.get("LoadingNo"));
        if (byLoading != null && Db.value("SELECT OperationNo FROM PickOrders WHERE OperationNo = ?", op) == null) {
            op = byLoading.toString(); // the Assignment screens send the truck order (often "") and the loading no
        }
        Object cartons = Db.value("SELECT COUNT(*) FROM PickPackages WHERE OperationNo = ? AND Picked = 'Y' AND PalletID IS NULL", op);
        String refused = Db.value("SELECT BinNo FROM PickBins WHERE BinNo = ?", r.get("BinNo")) == null ? "儲位 " + r.get("BinNo") + " 不存在"
                : cartons.toString().equals("0") ? op + " 沒有待組板的箱" : null;
        if (refused != null) {
            return Json.one("RowsID", 0, "Mag", refused);
        }
        String pallet = String.format("CP%06d", 1 + ((Number) Db.value("SELECT COUNT(*) FROM PickPallets")).intValue());
        Db.exec("INSERT INTO PickPallets (CPkgID, LoadingNo, BinNo, Creator) SELECT ?, LoadingNo, ?, ? FROM PickOrders WHERE OperationNo = ?",
                pallet, r.get("BinNo"), r.get("Creator"), op);
        Db.exec("UPDATE PickPackages SET PalletID = ? WHERE OperationNo = ? AND Picked = 'Y' AND PalletID IS NULL", pallet, op);
        return Json.one("RowsID", 1, "Mag", pallet);
    }

    /** The packages of the orders loaded under this loading no (or truck order). */
    private static final String OF_LOADING = " FROM PickPackages p JOIN PickOrders o ON o.OperationNo = p.OperationNo"
            + " WHERE (o.LoadingNo = ? OR (o.TruckOrder <> '' AND o.TruckOrder = ?))";

    /**
     * The Assignment screens (PickSplitGoods, AsjPickSplitGoods, AssignmentShipping) save a scan: a carton
     * of the loading is marked picked (Flag Y); an empty carton list confirms a bin (Y, or X for an
     * unknown bin); the loading no itself confirms (Y); anything else asks for the loading no (Z).
     */
    static Object savePick(Req r) {
        String loading = r.get("OperationNo");
        String pid = r.get("PackageIDList").trim();
        if (pid.isEmpty()) {
            return Json.one("Flag", Db.value("SELECT BinNo FROM PickBins WHERE BinNo = ?", r.get("BinNo")) == null ? "X" : "Y");
        }
        if (pid.equalsIgnoreCase(loading)) {
            return Json.one("Flag", "Y");
        }
        Object found = Db.value("SELECT p.PackageID" + OF_LOADING + " AND p.PackageID = ?", loading, loading, pid);
        if (found == null) {
            return Json.one("Flag", "Z");
        }
        Db.exec("UPDATE PickPackages SET Picked = 'Y', PickedBy = ? WHERE PackageID = ?", r.get("OperationBy"), found);
        return Json.one("Flag", "Y");
    }

    public static Object Assignment_SaveAssignmentShippingListBySplitPkgID(Req r) {
        return savePick(r);
    }

    public static Object Assignment_SaveAsjAssignmentShippingListBySplitPkgID(Req r) {
        return savePick(r);
    }

    public static Object Assignment_SaveAssignmentShippingList(Req r) {
        return savePick(r);
    }

    /** The scanned bin (Remark) must be the bin a picked carton of the loading came from: RowsID 1, else 0. */
    public static Object CheckBinNo_CheckBinNo(Req r) {
        if (r.get("DataType").equals("PDAPicking")) {
            return PDAScanNew2_Shipping.cartonBin(r); // Shippingjh: a truck order's carton, not a loading's
        }
        String loading = r.get("OperationNo");
        Object ok = Db.value("SELECT p.PackageID" + OF_LOADING + " AND p.Picked = 'Y' AND p.BinNo = ? AND (? = '' OR p.PackageID = ?)",
                loading, loading, r.get("Remark"), r.get("PackageID"), r.get("PackageID"));
        return ok == null ? Json.one("RowsID", 0, "Msg", "儲位不正確") : Json.one("RowsID", 1, "Msg", "OK");
    }

    /** PickingPlateMove: the pallet a picked carton (or the pallet itself) is on, and its bin. */
    public static Object PDAPickingPlate_CheckPickingMove(Req r) {
        String id = r.get("PackageID");
        JSONObject p = Db.row("SELECT CPkgID, BinNo FROM PickPallets WHERE CPkgID = ?"
                + " OR CPkgID = (SELECT PalletID FROM PickPackages WHERE PackageID = ?)", id, id);
        if (p == null) {
            return Json.one("RowsID", 0, "Msg", "箱號 " + id + " 未揀貨上板");
        }
        return Json.one("RowsID", 1, "Msg", "OK", "CPkgID", p.optString("CPkgID"), "BinNo", p.optString("BinNo"));
    }

    /** PickingPlateMove: moves the pallet (PackageID = its CPkgID) to the scanned bin. */
    public static Object PDAPickingPlate_SavePickingMove(Req r) {
        if (Db.value("SELECT BinNo FROM PickBins WHERE BinNo = ?", r.get("BinNo")) == null) {
            return Json.one("RowsID", 0, "Msg", "儲位 " + r.get("BinNo") + " 不存在");
        }
        int n = Db.exec("UPDATE PickPallets SET BinNo = ?, MovedBy = ? WHERE CPkgID = ?", r.get("BinNo"), r.get("Creator"), r.get("PackageID"));
        return n == 0 ? Json.one("RowsID", 0, "Msg", "板號 " + r.get("PackageID") + " 不存在") : Json.one("RowsID", 1, "Msg", "OK");
    }

    /** CheckOperationActivity (stocktake): the packages the inventory holds in a bin. */
    public static Object GetPkgIDByBinNo(Req r) {
        return Db.rows("SELECT PackageID FROM BinInventory WHERE BinNo = ? ORDER BY PackageID", r.get("BinNo"));
    }

    /** A package counted into a bin (its inventory bin follows): RowID 1; an unknown package: RowID 0. */
    public static Object UpdateInvBinNoByPkgID(Req r) {
        int n = Db.exec("UPDATE BinInventory SET BinNo = ?, CheckedBy = ? WHERE PackageID = ?", r.get("BinNo"), r.get("User"), r.get("PackageIDList"));
        return n == 0 ? Json.one("RowID", 0, "msg", "箱號 " + r.get("PackageIDList") + " 不存在") : Json.one("RowID", 1, "msg", "OK");
    }

    public static Object GetBinNoAbnormalTypeList(Req r) {
        return PDAScannew_Picking.GetBinNoAbnormalTypeList(r);
    }

    public static Object ShippingBinNoAbnormal(Req r) {
        return PDAScannew_Picking.ShippingBinNoAbnormal(r);
    }

    private static Object savePicking(Req r) {
        String op = r.get("OperationNo");
        int n = Db.exec("UPDATE PickPackages SET Picked = 'Y', PickedBy = ?, PickedBin = ?"
                + " WHERE OperationNo = ? AND PackageID = ? AND BinNo = ? AND Picked = 'N'", r.get("OperationBy"), r.get("BinNo"), op,
                r.get("PackageIDList"), r.get("BinNo"));
        if (n == 0) {
            return Json.one("Flag", "X");
        }
        Object left = Db.value("SELECT COUNT(*) FROM PickPackages WHERE OperationNo = ? AND Picked = 'N'", op);
        Object bfb = Db.value("SELECT 100 * SUM(CASE WHEN PickedBin = BinNo THEN 1 ELSE 0 END) / COUNT(*) FROM PickPackages"
                + " WHERE OperationNo = ? AND Picked = 'Y'", op);
        return Json.one("Flag", left.toString().equals("0") ? "Y" : "N", "BFB", bfb + "%");
    }

    /** The answer shape of the truck-order actions: [{T1: [t1], T2: packages not picked yet}]. */
    static Object answer(JSONObject t1, String truck) {
        JSONArray left = Db.rows("SELECT 1 AS \"Rows\", PackageID FROM TruckPackages WHERE TruckOrder = ? AND Picked = 'N' ORDER BY PackageID", truck);
        return Json.one("T1", new JSONArray().put(t1), "T2", left.length() == 0 ? Json.one("Rows", 0) : left);
    }

    /** T1 with TQty and TCtns of a split package: counted/needed. */
    private static JSONObject totals(String pkg, Object... kv) {
        JSONObject c = Db.row("SELECT COALESCE(SUM(Qty), 0) AS Q, COALESCE(SUM(Ctns), 0) AS C FROM PickSplitLines WHERE PackageID = ?", pkg);
        Object need = Db.value("SELECT SUM(Qty) FROM TruckPackageParts WHERE PackageID = ?", pkg);
        Object[] all = java.util.Arrays.copyOf(kv, kv.length + 4);
        System.arraycopy(new Object[] {"TQty", c.opt("Q") + "/" + need, "TCtns", c.opt("C")}, 0, all, kv.length, 4);
        return Json.obj(all);
    }

    private static String process(String truck) {
        return PDAScan_Picking.picked(truck) + "/" + PDAScan_Picking.total(truck);
    }

    private static boolean done(String truck) {
        return PDAScan_Picking.picked(truck).equals(PDAScan_Picking.total(truck));
    }

    private static int number(String s) {
        return s.matches("\\d{1,9}") ? Integer.parseInt(s) : 0;
    }
}
