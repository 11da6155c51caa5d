/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAPrePicking.ashx, picking jobs:
 * pre-picking moves the cartons of a picking order from their picking bin to a moving bin.
 */
package standin;

import org.json.JSONArray;

public class PDAPrePicking_Picking {

    /** The floors of the picking bins. */
    public static Object GetBinFloorList(Req r) {
        return Db.rows("SELECT DISTINCT BinFloorName FROM PickBins ORDER BY BinFloorName");
    }

    /** The cartons of the order still to pick, with their bin, floor (Describe) and whether pre-picking moved them (OperationFlag). */
    public static Object GetPrePickingList(Req r) {
        JSONArray rows = Db.rows("SELECT 'Y' AS RowsID, p.PackageID, p.BinNo, p.PreMoved AS OperationFlag, COALESCE(b.BinFloorName, '') AS \"Describe\""
                + " FROM PickPackages p LEFT JOIN PickBins b ON b.BinNo = p.BinNo WHERE p.OperationNo = ? AND p.Picked = 'N' ORDER BY p.Sort",
                r.get("OperationNo"));
        return rows.length() > 0 ? rows : Json.one("RowsID", "N", "Msg", "無效的作業單號");
    }

    /** Logs a carton scanned for pre-picking; refused when it is not a carton of the order. */
    public static Object GetPackageLog(Req r) {
        if (Db.value("SELECT PackageID FROM PickPackages WHERE PackageID = ? AND OperationNo = ?", r.get("PackageIDList"), r.get("OperationNo")) == null) {
            return Json.one("RowsID", "N", "Msg", "箱號 " + r.get("PackageIDList") + " 不屬於 " + r.get("OperationNo"));
        }
        Db.exec("INSERT INTO PrePickingLog (OperationNo, PackageID, ScanBy) VALUES (?, ?, ?)", r.get("OperationNo"), r.get("PackageIDList"), r.get("OperationBy"));
        return Json.one("RowsID", "Y", "Msg", "OK");
    }

    /** Moves the scanned cartons (",P1,P2") from the picking bin (BinFrom) to the moving bin (BinNo). */
    public static Object SavePrePicking(Req r) {
        if (Db.value("SELECT BinNo FROM PickBins WHERE BinNo = ?", r.get("BinNo")) == null) {
            return Json.one("RowsID", "N", "Msg", "無效的BinNo");
        }
        int n = 0;
        for (String pkg : r.get("PackageIDList").split(",")) {
            n += Db.exec("UPDATE PickPackages SET BinNo = ?, PreMoved = 'Y' WHERE OperationNo = ? AND PackageID = ? AND BinNo = ?",
                    r.get("BinNo"), r.get("OperationNo"), pkg, r.get("BinFrom"));
        }
        return n == 0 ? Json.one("RowsID", "N", "Msg", "儲位 " + r.get("BinFrom") + " 沒有這些箱")
                : Json.one("RowsID", "Y", "Msg", "已移位 " + n + " 箱到 " + r.get("BinNo"));
    }
}
