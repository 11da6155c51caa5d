/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAFerroxcube.ashx, special-customer jobs
 * (Ferroxcube put-away, move and truck picking; see CustomerGoods).
 */
package standin;

public class PDAFerroxcube {

    public static Object GetAOSMove(Req r) {
        return CustomerGoods.step("FERROXCUBE", r);
    }

    public static Object TruckUpdate(Req r) {
        return CustomerGoods.pick("FERROXCUBE", r);
    }
}
