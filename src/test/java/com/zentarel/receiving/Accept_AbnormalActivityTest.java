/*
 * Tests Accept_AbnormalActivity, opened from FirstActivity's abnormality tile through
 * Accept_HighBoardTest.fromFirstMenu. Scanning a pallet fills its receiving number, supplier and
 * remark, a popup list sets the abnormality type, a photo is taken, and the upload is checked in
 * Db's RcvPhotos table. Photos land in a folder named after the pallet, which is emptied before
 * and after every test so file counts start at zero. The failing cases check that an unknown
 * pallet, a refused upload or a missing type leave no RcvPhotos row.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.zentarel.newpda.Accept_AbnormalActivity;
import com.zentarel.newpda.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Db;

public class Accept_AbnormalActivityTest extends ReceivingScreenTestBase {

    static final File PHOTOS = new File("/sdcard/Spread/PLT2612120103");

    /**
     * Carrying both annotations means a photo from an aborted test cannot raise the next test's
     * file count.
     */
    @Before
    @After
    public void removePhotos() {
        removeFolder(PHOTOS);
    }

    @Test
    public void aPalletAbnormalityIsTypedPhotographedAndUploaded() throws Exception {
        Accept_AbnormalActivity a = Robolectric.buildActivity(Accept_AbnormalActivity.class,
                Accept_HighBoardTest.fromFirstMenu(R.id.abnormal)).setup().get();
        // scan sends Enter after the text, which starts the lookup; the wait ends when the
        // receiving number arrives.
        scan(a, R.id.accept_abnormal_Edit_board_nums, "PLT2612120103");
        waitFor("receiving shown", () -> text(a, R.id.accept_abnormal_Edit_board_accept_num).equals("RXT26121201"));
        assertEquals("PLT2612120103", text(a, R.id.accept_abnormal_Edit_board_board_num));
        assertEquals("S003", text(a, R.id.accept_abnormal_Edit_board_supplier));
        assertEquals("外箱破損", text(a, R.id.accept_abnormal_Edit_board_Remark));

        a.findViewById(R.id.accept_abnormal_Edit_board_Carton).performClick();
        // The type list opens as a PopupWindow, found as the application's latest popup.
        waitFor("abnormal types", () -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow types = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) types.getContentView().findViewById(R.id.PN_list);
        assertEquals(3, list.getAdapter().getCount());
        // This picks position 1 of three: the field shows that type's name, but the upload records
        // its code A02.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("少箱", text(a, R.id.accept_abnormal_Edit_board_Carton));

        byte[] picture = Accept_HighBoardTest.takePhoto(a, R.id.accept_abnormal_btn_photograph);
        // Exactly one file exists, and it is the same size as the camera's bytes, so the screen
        // saved the shot unchanged.
        File[] photos = PHOTOS.listFiles();
        assertEquals(1, photos.length);
        assertEquals(picture.length, photos[0].length());
        a.findViewById(R.id.accept_abnormal_btn_uploading).performClick();
        waitForToast(a.getString(R.string.Uploaded_successfully));
        JSONObject p = Db.row("SELECT Source, ReceivingNo, AbnormalType, Remark, FileName, Bytes FROM RcvPhotos WHERE PalletNo = 'PLT2612120103'");
        assertEquals("RecAbnormal", p.getString("Source"));
        assertEquals("RXT26121201", p.getString("ReceivingNo"));
        assertEquals("A02", p.getString("AbnormalType"));
        assertEquals("外箱破損", p.getString("Remark"));
        // Ties the uploaded row to the file on disk by its byte count.
        assertEquals(photos[0].length(), p.getLong("Bytes"));
    }

    /** Scans the pallet, picks its second abnormality type and takes one photo. */
    private static Accept_AbnormalActivity photographedAbnormality() {
        // Repeats the first test's steps without its checks, so the following tests change only
        // one field before uploading.
        Accept_AbnormalActivity a = Robolectric.buildActivity(Accept_AbnormalActivity.class,
                Accept_HighBoardTest.fromFirstMenu(R.id.abnormal)).setup().get();
        scan(a, R.id.accept_abnormal_Edit_board_nums, "PLT2612120103");
        waitFor("receiving shown", () -> text(a, R.id.accept_abnormal_Edit_board_accept_num).equals("RXT26121201"));
        a.findViewById(R.id.accept_abnormal_Edit_board_Carton).performClick();
        waitFor("abnormal types", () -> popup() != null);
        ListView list = (ListView) popup().getContentView().findViewById(R.id.PN_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Accept_HighBoardTest.takePhoto(a, R.id.accept_abnormal_btn_photograph);
        return a;
    }

    @Test
    public void aRemarkOfTwoWordsIsUploadedWithThePhoto() {
        Accept_AbnormalActivity a = photographedAbnormality();
        // A remark containing a space must arrive whole.
        type(a, R.id.accept_abnormal_Edit_board_Remark, "外箱破損 右下角");
        a.findViewById(R.id.accept_abnormal_btn_uploading).performClick();
        waitForToast(a.getString(R.string.Uploaded_successfully));
        assertEquals("外箱破損 右下角", Db.value("SELECT Remark FROM RcvPhotos WHERE PalletNo = 'PLT2612120103'"));
    }

    @Test
    public void aPhotoTheServerRefusesIsReportedAsFailed() {
        Accept_AbnormalActivity a = photographedAbnormality();
        // Changing the pallet field after the lookup makes the server refuse the upload; the
        // failure toast shows and no row is written.
        type(a, R.id.accept_abnormal_Edit_board_board_num, "PLT0000000000");
        a.findViewById(R.id.accept_abnormal_btn_uploading).performClick();
        waitForToast(a.getString(R.string.Upload_failed));
        assertNull(Db.value("SELECT RowsID FROM RcvPhotos"));
    }

    @Test
    public void anUnknownPalletIsRefusedAndAnUploadWithoutTypeIsNotSent() {
        Accept_AbnormalActivity a = Robolectric.buildActivity(Accept_AbnormalActivity.class,
                Accept_HighBoardTest.fromFirstMenu(R.id.abnormal)).setup().get();
        scan(a, R.id.accept_abnormal_Edit_board_nums, "PLT0000000000");
        // An unknown pallet gets the retry toast and leaves the receiving number empty.
        waitForToast(a.getString(R.string.again));
        assertEquals("", text(a, R.id.accept_abnormal_Edit_board_accept_num));
        a.findViewById(R.id.accept_abnormal_Edit_board_Carton).performClick();
        // With no pallet accepted, tapping the type field only asks for a scan.
        waitForToast(a.getString(R.string.scan_PKG_ID));

        scan(a, R.id.accept_abnormal_Edit_board_nums, "PLT2612120103");
        waitFor("receiving shown", () -> text(a, R.id.accept_abnormal_Edit_board_accept_num).equals("RXT26121201"));
        // With a valid pallet but no type and no photo, the No_PRA toast shows and nothing is
        // stored.
        a.findViewById(R.id.accept_abnormal_btn_uploading).performClick();
        waitForToast(a.getString(R.string.No_PRA));
        assertNull(Db.value("SELECT RowsID FROM RcvPhotos"));
    }
}
