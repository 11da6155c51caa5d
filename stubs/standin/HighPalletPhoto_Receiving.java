/*
 * Part of the warehouse server stand-in (see WarehouseServer): HighPalletPhoto.aspx, receiving jobs.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class HighPalletPhoto_Receiving {

    /** A photo of a high pallet (body = the file): kept and recorded; result Y, or N when the pallet is not the receiving's. */
    public static Object HighPalletPhoto(Req r) throws IOException {
        if (Db.value("SELECT PalletNo FROM RcvPallets WHERE PalletNo = ? AND ReceivingNo = ?", r.get("palletno"), r.get("ReceivingNo")) == null) {
            return Json.obj("result", "N");
        }
        keepPhoto(r, "HighPallet", r.get("ReceivingNo"), r.get("palletno"), r.get("UploadType"), "", "", r.get("User"));
        return Json.obj("result", "Y");
    }

    /** Keeps an uploaded photo under the temp dir and records it in RcvPhotos. */
    static void keepPhoto(Req r, String source, String rcv, String pallet, String photoType, String abnormalType, String remark,
            String user) throws IOException {
        File dir = new File(System.getProperty("java.io.tmpdir"), "standin-uploads/" + source + "/" + pallet);
        dir.mkdirs();
        File f = new File(dir, new File(r.get("FileName")).getName());
        Files.write(f.toPath(), r.body);
        Db.exec("INSERT INTO RcvPhotos (Source, ReceivingNo, PalletNo, PhotoType, AbnormalType, Remark, FileName, StoredAs, Bytes, UploadBy)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", source, rcv, pallet, photoType, abnormalType, remark, r.get("FileName"),
                f.getPath(), r.body.length, user);
    }
}
