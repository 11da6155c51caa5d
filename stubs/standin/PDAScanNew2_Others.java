/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScanNew2.ashx, others jobs (bin checks
 * and moves: one package, a whole pallet, a bin correction).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDAScanNew2_Others {

    /** Is the target bin known, and in the user's hub when one is given? */
    public static Object Hub_Location_CheckBinNo(Req r) {
        JSONObject bin = Db.row("SELECT BinNo, HubCode FROM Bins WHERE BinNo = ?", r.get("BinNO"));
        if (bin == null) {
            return Json.one("Rows", 0, "Msg", "Bin位 " + r.get("BinNO") + " 不存在");
        }
        String hub = bin.optString("HubCode");
        if (!r.get("HubCode").isEmpty() && !hub.isEmpty() && !hub.equalsIgnoreCase(r.get("HubCode"))) {
            return Json.one("Rows", 0, "Msg", "Bin位 " + r.get("BinNO") + " 不屬於 " + r.get("HubCode"));
        }
        return Json.one("Rows", 1, "Msg", "OK");
    }

    /** The target bin of a whole-pallet move: the same check. */
    public static Object Hub_Location_CheckBinNoLarge(Req r) {
        return Hub_Location_CheckBinNo(r);
    }

    /** Moves one package to the bin. */
    public static Object Hub_Location_UpdateBinNo(Req r) {
        String refused = refused(r);
        if (refused != null) {
            return Json.one("Rows", 0, "Msg", refused);
        }
        PDAScan_Others.move(r.get("PackageID"), r.get("BinNo"), "Move", r.get("ScanBy"), r.get("EquipmentCode"), r.get("MacAddr"));
        return Json.one("Rows", 1, "Msg", "OK");
    }

    /**
     * IsReduction 0: the whole pallet (every package of the receiving note in the package's bin) moves;
     * 1 (bin correction) and 2 (bin abnormal): only the package's recorded bin is set.
     */
    public static Object Hub_Location_UpdateBinNoLargeMove(Req r) {
        String refused = refused(r);
        if (refused != null) {
            return Json.one("Rows", 0, "Msg", refused);
        }
        String kind = r.get("IsReduction").equals("1") ? "Correction" : r.get("IsReduction").equals("2") ? "Abnormal" : "LargeMove";
        JSONArray pkgs = kind.equals("LargeMove")
                ? Db.rows("SELECT p.PackageID FROM RcvPackages p JOIN RcvPackages s ON p.ReceivingNo = s.ReceivingNo AND p.BinNo = s.BinNo"
                        + " WHERE s.PackageID = ?", r.get("PackageID"))
                : Db.rows("SELECT PackageID FROM RcvPackages WHERE PackageID = ?", r.get("PackageID"));
        for (int i = 0; i < pkgs.length(); i++) {
            PDAScan_Others.move(pkgs.optJSONObject(i).optString("PackageID"), r.get("BinNo"), kind, r.get("ScanBy"),
                    r.get("EquipmentCode"), r.get("MacAddr"));
        }
        return Json.one("Rows", pkgs.length(), "Msg", "OK");
    }

    /** Why a package can't move to the bin (unknown package or bin, already there), or null. */
    private static String refused(Req r) {
        Object from = Db.value("SELECT BinNo FROM RcvPackages WHERE PackageID = ?", r.get("PackageID"));
        if (from == null) {
            return "箱號 " + r.get("PackageID") + " 不存在";
        }
        if (!PDAScan_Others.bin(r.get("BinNo"))) {
            return "Bin位 " + r.get("BinNo") + " 不存在";
        }
        if (r.get("BinNo").equalsIgnoreCase(String.valueOf(from))) {
            return "箱號 " + r.get("PackageID") + " 已在 Bin位 " + from;
        }
        return null;
    }
}
