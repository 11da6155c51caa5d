/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScan.ashx, Picking jobs.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDAScan_Picking {

    /** PickingActivity: a loading no gives its truck order and how many of its packages are picked. */
    public static Object Shipping_Pick_getLoadingInfo(Req r) {
        Object truck = Db.value("SELECT TruckOrder FROM TruckOrders WHERE LoadingNo = ?", r.get("LoadingNo"));
        if (truck == null) {
            return Json.one("Rows", 0, "Msg", "裝貨號碼 " + r.get("LoadingNo") + " 不存在");
        }
        return Json.one("Rows", 1, "Msg", "OK", "TruckOrder", truck, "ScanedPKGID", picked(truck.toString()), "TotalPKGID", total(truck.toString()));
    }

    /** PickingActivity: the receiving notes of a loading no (or its truck order) with packages still to pick. */
    public static Object Shipping_Pick_getLeftInfo(Req r) {
        return Db.rows("SELECT 1 AS \"Rows\", p.ReceivingNo, COUNT(*) AS PKGS FROM TruckPackages p JOIN TruckOrders t ON t.TruckOrder = p.TruckOrder"
                + " WHERE (t.LoadingNo = ? OR t.TruckOrder = ?) AND p.Picked = 'N' GROUP BY p.ReceivingNo ORDER BY p.ReceivingNo",
                r.get("LoadingNo"), r.get("LoadingNo"));
    }

    /** PickingActivity: picks a package of the truck order; Process is picked/total of the order. */
    public static Object Shipping_Pick_PackageID(Req r) {
        String truck = r.get("LoadingNo");
        JSONObject p = Db.row("SELECT ReceivingNo, Picked FROM TruckPackages WHERE PackageID = ? AND TruckOrder = ?", r.get("PackageID"), truck);
        if (p == null || p.optString("Picked").equals("Y")) {
            return Json.one("Rows", 0, "Msg", "箱號 " + r.get("PackageID") + (p == null ? " 不屬於 " + truck : " 已揀貨"));
        }
        Db.exec("UPDATE TruckPackages SET Picked = 'Y', PickedBy = ? WHERE PackageID = ?", r.get("ScanBy"), r.get("PackageID"));
        Object rcvCtns = Db.value("SELECT COUNT(*) FROM TruckPackages WHERE TruckOrder = ? AND ReceivingNo = ?", truck, p.optString("ReceivingNo"));
        return Json.one("Rows", 1, "Msg", "OK", "ReceivingNo", p.optString("ReceivingNo"), "TotalCtns", rcvCtns,
                "Process", picked(truck) + "/" + total(truck));
    }

    /** Scan_PackByCtnActivity: the packages of a loading no still to pick (Rows 2 when none is left). */
    public static Object ScanPickingLoadingNo(Req r) {
        Object truck = Db.value("SELECT TruckOrder FROM TruckOrders WHERE LoadingNo = ?", r.get("LoadingNo"));
        if (truck == null) {
            return Json.one("Rows", 0, "msg", "LoadingNo " + r.get("LoadingNo") + " 不存在");
        }
        JSONArray left = Db.rows("SELECT 1 AS \"Rows\", '' AS msg, PackageID FROM TruckPackages WHERE TruckOrder = ? AND Picked = 'N' ORDER BY PackageID", truck);
        return left.length() == 0 ? Json.one("Rows", 2, "msg", "LoadingNo " + r.get("LoadingNo") + " 已揀貨完成") : left;
    }

    /** Scan_PackByCtnActivity: picks a package of the loading no; Rows 2 when it was the last one. */
    public static Object ScanPickingPackageID(Req r) {
        String truck = String.valueOf(Db.value("SELECT TruckOrder FROM TruckOrders WHERE LoadingNo = ?", r.get("LoadingNo")));
        int n = Db.exec("UPDATE TruckPackages SET Picked = 'Y', PickedBy = ? WHERE PackageID = ? AND TruckOrder = ? AND Picked = 'N'",
                r.get("ScanBy"), r.get("PKGID"), truck);
        if (n == 0) {
            return Json.one("Rows", 0, "msg", "箱號 " + r.get("PKGID") + " 不在待揀清單");
        }
        return picked(truck).equals(total(truck)) ? Json.one("Rows", 2, "msg", "LoadingNo " + r.get("LoadingNo") + " 已揀貨完成")
                : Json.one("Rows", 1, "msg", "OK");
    }

    /** Scan_PackByCtnActivity: puts the picked packages ("P1;P2;") on a bin; an unknown bin gets an error object, not a list. */
    public static Object ScanPickingBinNo(Req r) {
        if (Db.value("SELECT BinNo FROM PickBins WHERE BinNo = ?", r.get("BinNo")) == null) {
            return Json.obj("Rows", 0, "msg", "儲位 " + r.get("BinNo") + " 不存在");
        }
        int n = 0;
        for (String pkg : r.get("PKGIDList").split(";")) {
            n += Db.exec("UPDATE TruckPackages SET BinNo = ? WHERE PackageID = ? AND Picked = 'Y'", r.get("BinNo"), pkg);
        }
        return Json.one("Rows", n, "msg", "OK");
    }

    /** NewPickingActivity's part list: the part numbers of a package. */
    public static Object Shipping_Pick_GetPartList(Req r) {
        JSONArray parts = Db.rows("SELECT 1 AS \"Rows\", PartNo FROM TruckPackageParts WHERE PackageID = ? ORDER BY PartNo", r.get("PackageID"));
        return parts.length() == 0 ? Json.one("Rows", 0) : parts;
    }

    /** Picked packages of a truck order. */
    static String picked(String truck) {
        return String.valueOf(Db.value("SELECT COUNT(*) FROM TruckPackages WHERE TruckOrder = ? AND Picked = 'Y'", truck));
    }

    /** All packages of a truck order. */
    static String total(String truck) {
        return String.valueOf(Db.value("SELECT COUNT(*) FROM TruckPackages WHERE TruckOrder = ?", truck));
    }

    /** ProductivityActivity: is the operation no known? Rows 1, or 0 with msg. */
    public static Object CheckOPKPIOperationNo(Req r) {
        Object op = Db.value("SELECT OperationNo FROM OpKpiOperations WHERE OperationNo = ?", r.get("OperationNo"));
        return op == null ? Json.one("Rows", 0, "msg", "作業單號 " + r.get("OperationNo") + " 不存在") : Json.one("Rows", 1, "msg", "OK");
    }

    /** ProductivityActivity: records the worker's task on the operation. */
    public static Object RecordOPKPI(Req r) {
        if (Db.value("SELECT OperationNo FROM OpKpiOperations WHERE OperationNo = ?", r.get("OperationNo")) == null) {
            return Json.one("Rows", 0, "msg", "作業單號 " + r.get("OperationNo") + " 不存在");
        }
        if (Db.value("SELECT OperationType FROM OpKpiTypes WHERE OperationType = ?", r.get("OperationType")) == null) {
            return Json.one("Rows", 0, "msg", "任務類型 " + r.get("OperationType") + " 不存在");
        }
        Db.exec("INSERT INTO OpKpiRecords (OperationNo, OperationType, ScanBy) VALUES (?, ?, ?)", r.get("OperationNo"), r.get("OperationType"), r.get("ScanBy"));
        return Json.one("Rows", 1, "msg", "OK");
    }
}
