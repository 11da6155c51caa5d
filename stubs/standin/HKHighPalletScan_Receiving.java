/*
 * Part of the warehouse server stand-in (see WarehouseServer): HKHighPalletScan.ashx, receiving jobs.
 */
package standin;

import org.json.JSONObject;

public class HKHighPalletScan_Receiving {

    /**
     * A high pallet of a receiving: its receiving, shipper, photo type, the receiving's high pallets and those
     * photographed ({"rows":[{...}]}), or rows[{Msg}] when it is not a high pallet.
     */
    public static Object GetReceivingHighPalletByPalletNo(Req r) {
        JSONObject p = Db.row("SELECT p.ReceivingNo, p.PalletNo, r.Shipper, p.PhotoType,"
                + " (SELECT COUNT(*) FROM RcvPallets h WHERE h.ReceivingNo = p.ReceivingNo AND h.HighPallet = 'Y') AS HighPallets,"
                + " (SELECT COUNT(DISTINCT PalletNo) FROM RcvPhotos f WHERE f.ReceivingNo = p.ReceivingNo AND f.Source = 'HighPallet') AS PhotoPallets"
                + " FROM RcvPallets p JOIN Receivings r ON r.ReceivingNo = p.ReceivingNo WHERE p.PalletNo = ? AND p.HighPallet = 'Y'",
                r.get("palletno").trim());
        return Json.obj("rows", new org.json.JSONArray().put(p != null ? p : Json.obj("Msg", "板號 " + r.get("palletno") + " 不是高板")));
    }
}
