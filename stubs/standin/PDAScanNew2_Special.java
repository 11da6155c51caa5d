/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScanNew2.ashx, special-customer jobs
 * (Nidec pick-up).
 */
package standin;

public class PDAScanNew2_Special {

    /** PickingNidec: marks the package of the loading (OperationNo) picked; RowsID "N" when it isn't one still to pick. */
    public static Object PDAGetPicking_UpdatePickingNidec(Req r) {
        int n = Db.exec("UPDATE PickPackages SET Picked = 'Y', PickedBy = ? WHERE PackageID = ? AND Picked = 'N' AND OperationNo IN "
                + "(SELECT OperationNo FROM PickOrders WHERE EndCustomer = 'NIDEC' AND LoadingNo = ?)",
                r.get("OperationBy"), r.get("PackageIDList"), r.get("OperationNo"));
        return n == 0 ? Json.one("RowsID", "N", "Msg", "箱號 " + r.get("PackageIDList") + " 不屬於 " + r.get("OperationNo") + " 或已提貨")
                : Json.one("RowsID", "Y", "Msg", "OK");
    }
}
