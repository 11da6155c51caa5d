/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScanD.ashx, shipping jobs: the
 * D-bill side of truck loading, the same actions as PDAScan.ashx with the order sent as LoadingNo.
 */
package standin;

public class PDAScanD_Shipping {

    public static Object Shipping_Shipping_getTruckOrderInfo(Req r) {
        return PDAScan_Shipping.Shipping_Shipping_getTruckOrderInfo(r);
    }

    public static Object Shipping_Shipping_getLeftEcvList(Req r) {
        return PDAScan_Shipping.Shipping_Shipping_getLeftEcvList(r);
    }

    public static Object Shipping_Shipping_ScannedList(Req r) {
        return PDAScan_Shipping.Shipping_Shipping_ScannedList(r);
    }

    public static Object Shipping_Shipping_CheckPlateNo(Req r) {
        return PDAScan_Shipping.Shipping_Shipping_CheckPlateNo(r);
    }

    public static Object Shipping_Shipping_CheckTruckSixNo(Req r) {
        return PDAScan_Shipping.Shipping_Shipping_CheckTruckSixNo(r);
    }

    public static Object Shipping_Shipping_UploadPhoto(Req r) throws java.io.IOException {
        return PDAScan_Shipping.Shipping_Shipping_UploadPhoto(r);
    }
}
