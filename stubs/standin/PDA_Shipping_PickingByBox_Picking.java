/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDA_Shipping_PickingByBox.ashx, picking jobs.
 * Picking by box counts each box (one Qty of a part, with its date code) into the package; the actions
 * are those of PDAScanNew2.ashx (see PDAScanNew2_Picking), plus the carton count before the box label.
 */
package standin;

import org.json.JSONObject;

public class PDA_Shipping_PickingByBox_Picking {

    public static Object Shipping_Pick_ScanTruckOrder(Req r) {
        return PDAScanNew2_Picking.Shipping_Pick_ScanTruckOrder(r);
    }

    public static Object Shipping_Pick_ScanPID(Req r) {
        return PDAScanNew2_Picking.Shipping_Pick_ScanPID(r);
    }

    public static Object Shipping_Pick_ScanQtyorCtns(Req r) {
        return PDAScanNew2_Picking.Shipping_Pick_ScanQtyorCtns(r);
    }

    public static Object Shipping_Pick_ScannedList(Req r) {
        return PDAScanNew2_Picking.Shipping_Pick_ScannedList(r);
    }

    public static Object Shipping_Pick_RemoveOne(Req r) {
        return PDAScanNew2_Picking.Shipping_Pick_RemoveOne(r);
    }

    public static Object Shipping_Pick_RemoveAll(Req r) {
        return PDAScanNew2_Picking.Shipping_Pick_RemoveAll(r);
    }

    public static Object Shipping_Pick_GetPartNoByRegular(Req r) {
        return PDAScanNew2_Picking.Shipping_Pick_GetPartNoByRegular(r);
    }

    public static Object Shipping_Pick_GetQtyByRegular(Req r) {
        return PDAScanNew2_Picking.Shipping_Pick_GetQtyByRegular(r);
    }

    /** The carton count (ScanStr) of a picked package; Rows 1 lets the screen print its box label. */
    public static Object Shipping_Pick_CartonSize(Req r) {
        JSONObject p = Db.row("SELECT Picked FROM TruckPackages WHERE PackageID = ? AND TruckOrder = ?", r.get("PackageID"), r.get("TruckOrder"));
        String refused = !r.get("ScanStr").matches("[1-9]\\d{0,3}") ? "箱數錯誤：" + r.get("ScanStr")
                : p == null || !p.optString("Picked").equals("Y") ? "箱號 " + r.get("PackageID") + " 未揀貨完成" : null;
        if (refused != null) {
            return Json.one("Rows", 0, "Msg", refused);
        }
        Db.exec("UPDATE TruckPackages SET CartonSize = ? WHERE PackageID = ?", Integer.parseInt(r.get("ScanStr")), r.get("PackageID"));
        return Json.one("Rows", 1, "Msg", "OK");
    }
}
