/*
 * Part of the warehouse server stand-in (see WarehouseServer): PDAAOS.ashx, special-customer jobs
 * (AOS put-away, move and truck picking; see CustomerGoods).
 */
package standin;

public class PDAAOS {

    public static Object GetAOSMove(Req r) {
        return CustomerGoods.step("AOS", r);
    }

    public static Object AosTruckUpdate(Req r) {
        return CustomerGoods.pick("AOS", r);
    }
}
