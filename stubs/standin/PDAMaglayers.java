/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAMaglayers.ashx, special-customer jobs
 * (Maglayers put-away, move and truck picking; see CustomerGoods).
 */
package standin;

public class PDAMaglayers {

    public static Object GetAOSMove(Req r) {
        return CustomerGoods.step("MAGLAYERS", r);
    }

    public static Object TruckUpdate(Req r) {
        return CustomerGoods.pick("MAGLAYERS", r);
    }
}
