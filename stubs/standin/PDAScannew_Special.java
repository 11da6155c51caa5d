/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScannew.ashx, special-customer jobs
 * (Nidec pick-up list).
 */
package standin;

public class PDAScannew_Special {

    /** PickingNidec: the packages of the order (by its no or its loading no), [] when unknown. */
    public static Object PDAGetPicking_GetPickingNidec(Req r) {
        return Db.rows("SELECT o.LoadingNo, p.PackageID, p.BinNo, COALESCE(p.PickedBy, '') IsAll, p.Picked OperationFlag "
                + "FROM PickOrders o JOIN PickPackages p ON p.OperationNo = o.OperationNo WHERE o.EndCustomer = 'NIDEC' "
                + "AND (o.OperationNo = ? OR o.LoadingNo = ?) ORDER BY p.Picked, p.Sort", r.get("OperationNo"), r.get("OperationNo"));
    }
}
