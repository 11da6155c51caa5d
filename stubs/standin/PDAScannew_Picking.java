/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScannew.ashx, Picking jobs.
 */
package standin;

import org.json.JSONArray;

public class PDAScannew_Picking {

    /** PickingIntactCarton: the cartons of a whole-carton order with its counts on every row; [] for an unknown order. */
    public static Object PDAGetPicking_GetPickingIntactCarton(Req r) {
        return cartons(r.get("OperationNo"), "C");
    }

    /** PickingSplitGoods: the same for a split-carton order. */
    public static Object PDAGetPicking_GetPickingSplitCarton(Req r) {
        return cartons(r.get("OperationNo"), "S");
    }

    private static JSONArray cartons(String op, String kind) {
        return Db.rows("SELECT o.OperationNo, o.LoadingNo, (SELECT COUNT(*) FROM PickPackages c WHERE c.OperationNo = o.OperationNo) AS TotalCtns,"
                + " (SELECT COUNT(*) FROM PickPackages c WHERE c.OperationNo = o.OperationNo AND c.Picked = 'Y') AS Finished,"
                + " p.PackageID, p.BinNo, p.Picked AS OperationFlag, COALESCE(p.PickedBy, '') AS ScanedBy,"
                + " CASE WHEN EXISTS (SELECT 1 FROM PickAbnormals a WHERE a.PalletId = p.PackageID) THEN '異常' ELSE '' END AS Abnormal"
                + " FROM PickOrders o JOIN PickPackages p ON p.OperationNo = o.OperationNo WHERE o.OperationNo = ? AND o.Kind = ? ORDER BY p.Sort",
                op, kind);
    }

    /** An order's cartons with the order's header on every row; [] for an unknown order. */
    static JSONArray pickList(Req r) {
        String user = r.get("OperationBy");
        return Db.rows("SELECT (SELECT COUNT(*) FROM PickPackages c WHERE c.OperationNo = o.OperationNo) AS TotalCtns,"
                + " o.LoadingNo AS LoadingNo, o.TruckOrder AS TruckOrder, o.OperationNo AS OperationNo,"
                + " CASE WHEN o.NeedDevice <> 'Y' THEN '0' WHEN EXISTS (SELECT 1 FROM EquipmentLoans l WHERE l.ScanBy = ?"
                + " AND l.Returned = 'N') THEN '4' ELSE '1' END AS IsCollectDevice, o.IsClose AS IsClose,"
                + " FORMATDATETIME(o.CreateDate, 'yyyy-MM-dd HH:mm') AS CreateDate,"
                + " FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm') AS CurrDate,"
                + " p.PackageID AS PackageID, p.BinNo AS BinNo, p.Picked AS OperationFlag"
                + " FROM PickOrders o JOIN PickPackages p ON p.OperationNo = o.OperationNo WHERE o.OperationNo = ? ORDER BY p.Sort",
                user, r.get("OperationNo"));
    }

    /** PickSplitGoodsActivity: load a split-carton picking order. */
    public static Object Assignment_GetAssignmentShippingListBySplitPkgID(Req r) {
        return pickList(r);
    }

    /** AsjPickSplitGoodsActivity: load a split-carton picking order. */
    public static Object Assignment_GetAsjAssignmentShippingListBySplitPkgID(Req r) {
        return pickList(r);
    }

    /** AssignmentShippingActivity: load a whole-carton picking order. */
    public static Object Assignment_GetAssignmentShippingList(Req r) {
        return pickList(r);
    }

    /** The abnormal types, BKFields "Y" for those already reported for this carton. */
    public static Object GetBinNoAbnormalTypeList(Req r) {
        return Db.rows("SELECT t.SelectValue AS SelectValue, CASE WHEN EXISTS (SELECT 1 FROM PickAbnormals a WHERE a.PalletId = ?"
                + " AND a.AbnormalType = t.SelectValue) THEN 'Y' ELSE 'N' END AS BKFields FROM PickAbnormalTypes t", r.get("PalletId"));
    }

    /** Records one abnormal report per type of the comma list. */
    public static Object ShippingBinNoAbnormal(Req r) {
        int n = 0;
        for (String type : r.get("AbnormalType").split(",")) {
            if (!type.trim().isEmpty()) {
                n += Db.exec("INSERT INTO PickAbnormals (OperationNo, PalletId, BinNo, AbnormalType, ScanBy, DataSource) VALUES (?, ?, ?, ?, ?, ?)",
                        r.get("OperationNo"), r.get("PalletId"), r.get("BinNo"), type.trim(), r.get("User"), r.get("DataSource"));
            }
        }
        return n == 0 ? Json.one("RowID", 0, "msg", "請選擇異常類型") : Json.one("RowID", 1, "msg", "已登記異常 " + n + " 項");
    }
}
