/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScannew.ashx, Shipping jobs: the
 * operations a worker starts on an order and ends with "operationend" (loading, forklift support,
 * air-freight wrapping and labelling, inspection), ActionType AssignmentNew1 with the screen's Action.
 * Type is the operation, with a trailing "1" when it starts; answers Flag (Y done, N refused) and Msg.
 */
package standin;

public class PDAScannew_Shipping {

    /** Shippingzc: 裝車 (PDALoading). */
    public static Object AssignmentNew1_SaveShippingPDAZCList(Req r) {
        return operation(r, "裝車");
    }

    /** Shippingcczy: 鏟車支援 (PDAForkliftSupport) on a package, or NOPACKAGEID. */
    public static Object AssignmentNew1_SavePDAShippingcczyList(Req r) {
        return operation(r, "鏟車支援");
    }

    /** Shippingkybj: 空運包膠 (PDAAirWrapping). */
    public static Object AssignmentNew1_SaveAirShippingList(Req r) {
        return operation(r, "空運包膠");
    }

    /** Shippingkytb: 空運標籤 (PDAAirLabel). */
    public static Object AssignmentNew1_SavePDAAirLabelList(Req r) {
        return operation(r, "空運標籤");
    }

    /** Shippingyhzy: 驗貨 (PDALoadingCheck). */
    public static Object AssignmentNew1_SaveInspectionShippingList(Req r) {
        return operation(r, "驗貨");
    }

    /** Starts the operation on a known order (or package) when the user has none open on it; ends the open one. */
    static Object operation(Req r, String name) {
        String no = r.get("OperationNo").trim().toUpperCase();
        String type = r.get("Type");
        boolean start = type.endsWith("1");
        String op = start ? type.substring(0, type.length() - 1) : type;
        Object open = Db.value("SELECT RowsID FROM ShippingOperations WHERE OperationType = ? AND OrderNo = ? AND UserName = ? AND EndTime IS NULL",
                op, no, r.get("User"));
        if (!start) {
            if (open == null) {
                return Json.one("Flag", "N", "Msg", no + " 沒有進行中的" + name);
            }
            Db.exec("UPDATE ShippingOperations SET EndTime = CURRENT_TIMESTAMP WHERE RowsID = ?", open);
            return Json.one("Flag", "Y", "Msg", no + " " + name + "完成");
        }
        boolean known = no.equals("NOPACKAGEID")
                || Db.value("SELECT TruckOrder FROM TruckOrders WHERE TruckOrder = ?", no) != null
                || Db.value("SELECT PackageID FROM TruckPackages WHERE PackageID = ?", no) != null;
        if (!known) {
            return Json.one("Flag", "N", "Msg", "單號 " + no + " 不存在");
        }
        if (open != null) {
            return Json.one("Flag", "N", "Msg", no + " 已在" + name + "中");
        }
        Db.exec("INSERT INTO ShippingOperations (OperationType, OrderNo, UserName, Device, MacAddr) VALUES (?, ?, ?, ?, ?)",
                op, no, r.get("User"), r.get("Device"), r.get("MacAddr"));
        return Json.one("Flag", "Y", "Msg", no + " 開始" + name);
    }
}
