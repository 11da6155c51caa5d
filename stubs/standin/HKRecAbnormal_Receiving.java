/*
 * Part of the warehouse server stand-in (see WarehouseServer): HKRecAbnormal.ashx, receiving jobs.
 */
package standin;

import org.json.JSONArray;

import java.io.IOException;

public class HKRecAbnormal_Receiving {

    /** A pallet of a receiving ({"rows":[{...}]}), or {"rows":[]} when unknown. */
    public static Object GetHKRecAbnormalByPalletNo(Req r) {
        return Json.obj("rows", Db.rows("SELECT r.HubCode AS Hubcode, p.ReceivingNo, p.PalletNo, r.Shipper, p.Remark"
                + " FROM RcvPallets p JOIN Receivings r ON r.ReceivingNo = p.ReceivingNo WHERE p.PalletNo = ?", r.get("palletno").trim()));
    }

    /** The abnormality types of the pallet's hub. */
    public static Object GetAbnormalType(Req r) {
        JSONArray types = Db.rows("SELECT SelectValue, SelectText FROM RcvAbnormalTypes WHERE HubCode = ? ORDER BY SelectValue", r.get("HubCode"));
        return Json.obj("rows", types);
    }

    /** A photo of a receiving abnormality (body = the file) with its type and remark: kept and recorded; result Y, or N for an unknown pallet. */
    public static Object UpHKRecAbormalPhoto(Req r) throws IOException {
        if (Db.value("SELECT PalletNo FROM RcvPallets WHERE PalletNo = ? AND ReceivingNo = ?", r.get("palletno"), r.get("receivingno")) == null) {
            return Json.obj("result", "N");
        }
        HighPalletPhoto_Receiving.keepPhoto(r, "RecAbnormal", r.get("receivingno"), r.get("palletno"), "", r.get("AbnormalType"),
                r.get("Remark"), r.get("User"));
        return Json.obj("result", "Y");
    }
}
