/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScanNew2.ashx, shipping jobs
 * (package scans while loading, load flags, completion, undo, alarms, truck lists). PDAScanDNew2.ashx
 * (D bills) sends the truck order as LoadingNo to the same actions.
 */
package standin;

import org.json.JSONObject;

public class PDAScanNew2_Shipping {

    /**
     * A package scanned onto a truck: a loose carton is loaded at once, a pallet waits for its
     * photos (PALLETEND names the pallet waiting); Rows 0 unknown/loaded, -1 locked or another order's.
     */
    public static Object Shipping_Shipping_CheckPackage(Req r) {
        String no = PDAScan_Shipping.order(r), pkg = r.get("PackageID");
        JSONObject t = PDAScan_Shipping.truck(no);
        if (t != null && "Y".equals(t.optString("Locked"))) {
            return Json.one("Rows", -1, "Msg", "裝車單 " + no + " 已鎖定", "UnlockType", t.optString("UnlockType"));
        }
        JSONObject p = pkg.toUpperCase().contains("PALLETEND")
                ? Db.row("SELECT * FROM TruckPackages WHERE TruckOrder = ? AND PalletType = 'PALLET' AND Loaded = 'N' AND ScanDate IS NOT NULL"
                        + " ORDER BY ScanDate DESC LIMIT 1", no)
                : Db.row("SELECT * FROM TruckPackages WHERE PackageID = ?", pkg);
        if (p == null) {
            return Json.one("Rows", 0, "Msg", "箱號 " + pkg + " 不存在", "PackageID", "");
        }
        String id = p.optString("PackageID");
        if (!p.optString("TruckOrder").equals(no)) {
            return Json.one("Rows", -1, "Msg", "箱號 " + id + " 不屬於裝車單 " + no, "PackageID", id);
        }
        if ("Y".equals(p.optString("Loaded")) || !p.optString("CombinedInto").isEmpty()) {
            return Json.one("Rows", 0, "Msg", "箱號 " + id + " 已裝車或已捆板", "PackageID", id);
        }
        String type = p.optString("PalletType");
        Db.exec("UPDATE TruckPackages SET Loaded = ?, ScanBy = ?, ScanDate = CURRENT_TIMESTAMP WHERE PackageID = ?",
                type.equals("LOOSZ") ? "Y" : "N", r.get("ScanBy"), id);
        return Json.one("Rows", 1, "Ctns", p.optInt("Ctns"), "Qty", p.optInt("Qty"), "PackageID", id, "PalletType", type,
                "TotalPkgs", PDAScan_Shipping.total(no), "LeftPkgs", PDAScan_Shipping.left(no));
    }

    /** A pallet confirmed on the truck (after its photos): Rows 1 with the counts; 0 loaded, -1 not this order's. */
    public static Object Shipping_Shipping_UpdateLoadTruckFlag(Req r) {
        String no = PDAScan_Shipping.order(r), pkg = r.get("PackageID");
        JSONObject p = Db.row("SELECT * FROM TruckPackages WHERE PackageID = ? AND CombinedInto IS NULL", pkg);
        if (p == null || !p.optString("TruckOrder").equals(no)) {
            return Json.one("Rows", -1, "Msg", "板 " + pkg + " 不屬於裝車單 " + no, "UnlockType", "PDA_Lock_LoadErroPackageID");
        }
        if ("Y".equals(p.optString("Loaded"))) {
            return Json.one("Rows", 0, "Msg", "板 " + pkg + " 已裝車");
        }
        Db.exec("UPDATE TruckPackages SET Loaded = 'Y', ScanBy = ?, ScanDate = CURRENT_TIMESTAMP WHERE PackageID = ?", r.get("ScanBy"), pkg);
        return Json.one("Rows", 1, "Ctns", p.optInt("Ctns"), "Qty", p.optInt("Qty"), "Result", "板 " + pkg + " 已裝車",
                "TotalPkgs", PDAScan_Shipping.total(no), "LeftPkgs", PDAScan_Shipping.left(no));
    }

    /** Completes loading once nothing is left: Rows 1 (IsCrossBorder), or 0 with what is left. */
    public static Object Shipping_Shipping_LoadTruckComplete(Req r) {
        String no = PDAScan_Shipping.order(r);
        JSONObject t = PDAScan_Shipping.truck(no);
        if (t == null) {
            return Json.one("Rows", 0, "Msg", "裝車單 " + no + " 不存在");
        }
        Object left = PDAScan_Shipping.left(no);
        if (((Number) left).intValue() > 0) {
            return Json.one("Rows", 0, "Msg", "尚有 " + left + " 件未裝車");
        }
        Db.exec("UPDATE TruckOrders SET Status = 'Loaded', LoadedBy = ? WHERE TruckOrder = ? AND Status = 'Open'", r.get("ScanBy"), no);
        return Json.one("Rows", 1, "Msg", "OK", "IsCrossBorder", t.optInt("IsCrossBorder"));
    }

    /** Takes one loaded package off the truck again. */
    public static Object Shipping_Shipping_RemoveOne(Req r) {
        int n = Db.exec("UPDATE TruckPackages SET Loaded = 'N', ScanDate = NULL WHERE TruckOrder = ? AND PackageID = ? AND Loaded = 'Y'"
                + " AND TruckOrder IN (SELECT TruckOrder FROM TruckOrders WHERE Status = 'Open')", PDAScan_Shipping.order(r), r.get("PackageID"));
        return n == 0 ? Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 未裝車或已完成") : Json.one("Rows", 1, "Msg", "已撤銷 " + r.get("PackageID"));
    }

    /** Takes every loaded package of the order off the truck again. */
    public static Object Shipping_Shipping_RemoveAll(Req r) {
        int n = Db.exec("UPDATE TruckPackages SET Loaded = 'N', ScanDate = NULL WHERE TruckOrder = ? AND Loaded = 'Y'"
                + " AND TruckOrder IN (SELECT TruckOrder FROM TruckOrders WHERE Status = 'Open')", PDAScan_Shipping.order(r));
        return n == 0 ? Json.one("Rows", 0, "Msg", "沒有可撤銷的裝車") : Json.one("Rows", 1, "Msg", "已撤銷 " + n + " 件");
    }

    /** The loading alarm (siren) for a wrong scan: recorded. */
    public static Object GetSirenIP(Req r) {
        Db.exec("INSERT INTO TruckAlarms (TruckOrder, Input, ScanBy, Remark) VALUES (?, ?, ?, ?)",
                r.get("OperationNo"), r.get("PackageID"), r.get("User"), r.get("Remark"));
        return Json.one("Rows", 1);
    }

    /** An abnormality reported for a package of the truck: Rows 1, or 0 when it is not on the order. */
    public static Object GetShippingAbnormalPkg(Req r) {
        Object p = Db.value("SELECT PackageID FROM TruckPackages WHERE PackageID = ? AND TruckOrder = ?", r.get("PackageID"), r.get("TruckOrder"));
        return p == null ? Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + " 不屬於 " + r.get("TruckOrder"))
                : Json.one("Rows", 1, "Msg", r.get("PackageID") + " " + r.get("DataType"));
    }

    /** The number of trucks waiting to be loaded (truck menu). */
    public static Object GetTruckNum(Req r) {
        return Json.one("Num", Db.value("SELECT COUNT(*) FROM TruckOrders WHERE Status = 'Open'"));
    }

    /** Trucks waiting to be loaded (optionally one order no), or with Action GetPreStockingList the pre-stocking demands. */
    public static Object GetTruckZcList(Req r) {
        if (r.get("Action").equals("GetPreStockingList")) {
            return Db.rows("SELECT DemandNo, TotalPlts, TotalCtns, TotalLCtns FROM PreStockingDemands ORDER BY DemandNo");
        }
        return Db.rows("SELECT t.TruckOrder, t.ReqDeliveryDate, t.LocalTruckID, t.EndCustomer,"
                + " (SELECT COUNT(*) FROM TruckPackages p WHERE p.TruckOrder = t.TruckOrder AND p.PalletType = 'PALLET' AND p.CombinedInto IS NULL) AS Pallets,"
                + " (SELECT COALESCE(SUM(Ctns), 0) FROM TruckPackages p WHERE p.TruckOrder = t.TruckOrder AND p.CombinedInto IS NULL) AS Ctns,"
                + " (SELECT COUNT(*) FROM TruckPackages p WHERE p.TruckOrder = t.TruckOrder AND p.PalletType = 'LOOSZ' AND p.CombinedInto IS NULL) AS Ictns"
                + " FROM TruckOrders t WHERE t.Status = 'Open' AND t.Type = ? AND t.TruckOrder LIKE ? ORDER BY t.TruckOrder",
                r.get("Type"), "%" + r.get("RxtNo") + "%");
    }

    /** The receiving/invoice lines of one truck order, with cartons planned and loaded. */
    public static Object GetShippingPDAInvList(Req r) {
        return Db.rows("SELECT ReceivingNo, InvoiceNo, SUM(Ctns) AS Ctns, SUM(CASE WHEN Loaded = 'Y' THEN Ctns ELSE 0 END) AS ActualCtns"
                + " FROM TruckPackages WHERE TruckOrder = ? AND CombinedInto IS NULL GROUP BY ReceivingNo, InvoiceNo ORDER BY ReceivingNo", r.get("RxtNo"));
    }

    /** Shippingjh's bin check (CheckBinNo, DataType PDAPicking): the scanned bin (Remark) must be the carton's; RowsID 1, else 0. */
    static Object cartonBin(Req r) {
        Object ok = Db.value("SELECT PackageID FROM TruckPackages WHERE PackageID = ? AND BinNo = ?",
                r.get("PackageID").trim().toUpperCase(), r.get("Remark").trim().toUpperCase());
        return ok == null ? Json.one("RowsID", 0, "Msg", "儲位不正確") : Json.one("RowsID", 1, "Msg", "OK");
    }
}
