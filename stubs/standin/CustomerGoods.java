/*
 * Part of the warehouse server stand-in (see WarehouseServer): the goods of the special customers
 * (AOS, Ferroxcube, Maglayers, Chilisin) that PDAAOS, PDAFerroxcube, PDAMaglayers and PDAChilisin.ashx
 * share: receiving lines put away and moved between bins, and the truck picking lists.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerGoods {

    /** One step of the put-away and move screens (the Action of GetAOSMove / GetChilisinMove). */
    static Object step(String customer, Req r) {
        switch (r.get("Action")) {
            case "GetAosAssignmentList": case "GetAssignmentList": case "GetChilisinReceivingBin":
                return order(customer, r.get("ReceivingNo"));
            case "CheckAosPkg": case "CheckPkg": case "CheckChilisinIsPkg":
                return checkPkg(customer, r);
            case "UpdateAosAssignmentBinNo": case "UpdateAssignmentBinNo": case "UpdateChilisinBinNoNew":
                return putAway(customer, r);
            case "GetAosPkgMove": case "GetPkgMove": case "GetChilisinPkgMove":
                return pkgMove(customer, r.get("NewCartonNo"));
            case "SeveAosPkgMove": case "SevePkgMove": case "SeveChilisinPkgMove":
                return saveMove(customer, r);
            case "GetPickingList":
                return truck(customer, r.get("ReceivingNo"));
            default:
                return Json.one("RowsID", 0, "Msg", "未知操作 " + r.get("Action"));
        }
    }

    /** A receiving order's progress: RowsID 1 (or 100 when all is put away) with its pallets, or 0 when unknown. */
    static Object order(String customer, String rxt) {
        JSONObject c = Db.row("SELECT COUNT(*) TotalCount, COUNT(PutBy) CompleteCount FROM CustomerPackages WHERE Customer = ? AND ReceivingNo = ?",
                customer, rxt);
        if (c.optInt("TotalCount") == 0) {
            return Json.one("RowsID", 0, "Msg", "無效的作業單號");
        }
        int done = c.optInt("TotalCount") == c.optInt("CompleteCount") ? 100 : 1;
        JSONArray rows = "CHILISIN".equals(customer)
                ? Db.rows("SELECT IsShp, CustomerPId, PalletId FROM CustomerPackages WHERE Customer = ? AND ReceivingNo = ? ORDER BY PutBy IS NULL, PackageID", customer, rxt)
                : Db.rows("SELECT PalletId, COUNT(PutBy) counts FROM CustomerPackages WHERE Customer = ? AND ReceivingNo = ? GROUP BY PalletId ORDER BY PalletId", customer, rxt);
        Json.with(rows, "RowsID", done);
        Json.with(rows, "Msg", done == 100 ? "此单已上架完成" : "OK");
        Json.with(rows, "AosNo", rxt);
        Json.with(rows, "CompleteCount", c.optInt("CompleteCount"));
        return Json.with(rows, "TotalCount", c.optInt("TotalCount"));
    }

    /** Is the scanned package one of the order's, not yet put away? Msg is its current bin. */
    static Object checkPkg(String customer, Req r) {
        JSONObject p = Db.row("SELECT BinNo, IsShp, PutBy FROM CustomerPackages WHERE Customer = ? AND ReceivingNo = ? AND PackageID = ?",
                customer, r.get("ReceivingNo"), r.get("NewCartonNo"));
        if (p == null) {
            return Json.one("RowsID", 0, "Msg", "箱號 " + r.get("NewCartonNo") + " 不屬於 " + r.get("ReceivingNo"));
        }
        if (!p.optString("PutBy").isEmpty()) {
            return Json.one("RowsID", 0, "Msg", "箱號 " + r.get("NewCartonNo") + " 已上架到 " + p.optString("BinNo"));
        }
        return Json.one("RowsID", 1, "Msg", p.optString("BinNo"), "IsShp", p.optString("IsShp"));
    }

    /** Puts the listed packages (comma-separated) of the order into the bin. */
    static Object putAway(String customer, Req r) {
        if (Db.value("SELECT BinNo FROM Bins WHERE BinNo = ?", r.get("BinNo")) == null) {
            return Json.one("RowsID", 0, "Msg", "無效的BinNo");
        }
        int n = 0;
        for (String pkg : r.get("NewCartonNo").split(",")) {
            n += Db.exec("UPDATE CustomerPackages SET BinNo = ?, PutBy = ?, PutTime = CURRENT_TIMESTAMP WHERE Customer = ? AND ReceivingNo = ? AND PackageID = ? AND PutBy IS NULL",
                    r.get("BinNo"), r.get("User"), customer, r.get("ReceivingNo"), pkg.trim());
        }
        if (n == 0) {
            return Json.one("RowsID", 0, "Msg", "沒有可上架的箱");
        }
        // ChilisinMove takes only RowsID 1 as success, also for the order's last package.
        JSONArray rows = (JSONArray) order(customer, r.get("ReceivingNo"));
        return "CHILISIN".equals(customer) ? Json.with(rows, "RowsID", 1) : rows;
    }

    /** Where is the package? RowsID 1 with its bin in Msg, 2 with its receiving lines when it has several, 0 when unknown. */
    static Object pkgMove(String customer, String pkg) {
        JSONArray rows = Db.rows("SELECT ReceivingNo, Customer AbbrName, BinNo, ReceivingCPO FROM CustomerPackages WHERE Customer = ? AND PackageID = ? ORDER BY ReceivingNo",
                customer, pkg);
        if (rows.length() == 0) {
            return Json.one("RowsID", 0, "Msg", "無效的箱號 " + pkg);
        }
        if (rows.length() > 1) {
            return Json.with(rows, "RowsID", 2);
        }
        return Json.one("RowsID", 1, "Msg", rows.optJSONObject(0).optString("BinNo"));
    }

    /** Moves the package (of the chosen receiving line when it has several) to the bin, and logs the move. */
    static Object saveMove(String customer, Req r) {
        String pkg = r.get("NewCartonNo"), rxt = r.get("ReceivingNo"), bin = r.get("BinNo");
        if (Db.value("SELECT BinNo FROM Bins WHERE BinNo = ?", bin) == null) {
            return Json.one("RowsID", 0, "Msg", "無效的BinNo " + bin);
        }
        JSONArray lines = Db.rows("SELECT ReceivingNo, BinNo FROM CustomerPackages WHERE Customer = ? AND PackageID = ? AND (ReceivingNo = ? OR ? = '')",
                customer, pkg, rxt, rxt);
        if (lines.length() != 1) {
            return Json.one("RowsID", 0, "Msg", lines.length() == 0 ? "無效的箱號 " + pkg : "請先選擇收貨單");
        }
        JSONObject line = lines.optJSONObject(0);
        Db.exec("UPDATE CustomerPackages SET BinNo = ? WHERE PackageID = ? AND ReceivingNo = ?", bin, pkg, line.optString("ReceivingNo"));
        Db.exec("INSERT INTO CustomerMoves (Customer, PackageID, ReceivingNo, FromBin, ToBin, MovedBy) VALUES (?, ?, ?, ?, ?, ?)",
                customer, pkg, line.optString("ReceivingNo"), line.optString("BinNo"), bin, r.get("User"));
        return Json.one("RowsID", 1, "Msg", pkg + " 已移到 " + bin);
    }

    /** A truck's picking list (RowsId 1), 100 when all is picked, 0 when the truck is unknown. */
    static Object truck(String customer, String truck) {
        JSONObject c = Db.row("SELECT COUNT(*) TotalCount, COUNT(PickedBy) CompleteCount FROM CustomerTruckItems WHERE Customer = ? AND TruckOrder = ?",
                customer, truck);
        if (c.optInt("TotalCount") == 0) {
            return Json.one("RowsId", 0, "Msg", "無效的TruckNo " + truck);
        }
        if (c.optInt("TotalCount") == c.optInt("CompleteCount")) {
            return Json.one("RowsId", 100, "Msg", truck + " 已揀貨完成", "TotalCount", c.optInt("TotalCount"), "CompleteCount", c.optInt("CompleteCount"));
        }
        JSONArray rows = Db.rows("SELECT CPO, ProjectNos, BinNo, CASE WHEN PickedBy IS NULL THEN 'N' ELSE 'Y' END IsAll, CPKID, TPSNo, "
                + "COALESCE((SELECT AxtBinNo FROM PrePickingOrders p WHERE p.TruckOrder = t.TruckOrder), '') AxtBinNo "
                + "FROM CustomerTruckItems t WHERE Customer = ? AND TruckOrder = ? ORDER BY PickedBy IS NOT NULL, BinNo, CPKID", customer, truck);
        Json.with(rows, "RowsId", 1);
        Json.with(rows, "Msg", "OK");
        Json.with(rows, "CompleteCount", c.optInt("CompleteCount"));
        return Json.with(rows, "TotalCount", c.optInt("TotalCount"));
    }

    /** Picks one item (CPKID) onto the truck; the answer is the truck's list again. */
    static Object pick(String customer, Req r) {
        JSONObject item = Db.row("SELECT PickedBy FROM CustomerTruckItems WHERE Customer = ? AND TruckOrder = ? AND CPKID = ?",
                customer, r.get("TruckOrder"), r.get("PackageID"));
        if (item == null) {
            return Json.one("RowsId", 0, "Msg", r.get("PackageID") + " 不屬於 " + r.get("TruckOrder"));
        }
        if (!item.optString("PickedBy").isEmpty()) {
            return Json.one("RowsId", 0, "Msg", r.get("PackageID") + " 已揀貨");
        }
        Db.exec("UPDATE CustomerTruckItems SET PickedBy = ?, Device = ?, PickTime = CURRENT_TIMESTAMP WHERE CPKID = ?",
                r.get("ScanBy"), r.get("Device"), r.get("PackageID"));
        return truck(customer, r.get("TruckOrder"));
    }
}
