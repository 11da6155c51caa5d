/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAScanDNew2.ashx, shipping jobs:
 * the D-bill side of package scans while loading, the same actions as PDAScanNew2.ashx.
 */
package standin;

public class PDAScanDNew2_Shipping {

    public static Object Shipping_Shipping_CheckPackage(Req r) {
        return PDAScanNew2_Shipping.Shipping_Shipping_CheckPackage(r);
    }

    public static Object Shipping_Shipping_UpdateLoadTruckFlag(Req r) {
        return PDAScanNew2_Shipping.Shipping_Shipping_UpdateLoadTruckFlag(r);
    }

    public static Object Shipping_Shipping_LoadTruckComplete(Req r) {
        return PDAScanNew2_Shipping.Shipping_Shipping_LoadTruckComplete(r);
    }

    public static Object Shipping_Shipping_RemoveOne(Req r) {
        return PDAScanNew2_Shipping.Shipping_Shipping_RemoveOne(r);
    }

    public static Object Shipping_Shipping_RemoveAll(Req r) {
        return PDAScanNew2_Shipping.Shipping_Shipping_RemoveAll(r);
    }
}
