/*
 * Tests Accept_HighBoard and holds two helpers that the abnormality tests reuse. fromFirstMenu
 * logs in, saves the four menu codes and returns the intent a FirstActivity tile starts; takePhoto
 * shoots a 400 px picture through a screen's photo button. One test scans a high pallet,
 * photographs it and checks the RcvPhotos row and the stored file; the other checks the refusals.
 * The pallet's photo folder is removed before and after each test.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.zentarel.AppTestBase;
import com.zentarel.newpda.Accept_HighBoard;
import com.zentarel.newpda.FirstActivity;
import com.zentarel.newpda.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Db;

public class Accept_HighBoardTest extends AppTestBase {

    static final File PHOTOS = new File("/sdcard/HighBoard/PLT2612120101");

    @Before
    @After
    public void removePhotos() {
        removeFolder(PHOTOS);
    }

    /** Logs in with the menu codes of FirstActivity and opens one of its receiving screens. */
    static Intent fromFirstMenu(int tile) {
        loggedIn("alice", "PDA01");
        // The codes are saved before FirstActivity starts, so the tile being clicked is present.
        context().getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE).edit()
                .putString("permission", "MN008001001,MN008001002,MN008001003,MN008001004").commit();
        FirstActivity menu = start(FirstActivity.class);
        menu.findViewById(tile).performClick();
        // Robolectric only records the start, so callers build the screen themselves from this
        // intent.
        return waitForStarted(menu);
    }

    static byte[] takePhoto(Activity a, int button) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(button).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // Fails early on any other intent, since takePicture writes to that intent's EXTRA_OUTPUT
        // URI.
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        return takePicture(a, camera, 400);
    }

    @Test
    public void aHighPalletIsLookedUpPhotographedAndItsPhotoUploaded() throws Exception {
        // The screen is built from the tile's intent, just as the user's tap would open it.
        Accept_HighBoard a = Robolectric.buildActivity(Accept_HighBoard.class, fromFirstMenu(R.id.hight_pallet)).setup().get();
        scan(a, R.id.aaccept_highboard_Edit_board_nums, "PLT2612120101");
        waitFor("receiving shown", () -> text(a, R.id.accept_highboard_Edit_board_accept_num).equals("RXT26121201"));
        assertEquals("S003", text(a, R.id.aaccept_highboard_Edit_board_supplier));
        assertEquals("By Pallet", text(a, R.id.aaccept_highboard_Edit_board_Carton));
        assertEquals("2", text(a, R.id.aaccept_highboard_Edit_highNum));
        assertEquals("Scaned Plts: 0", text(a, R.id.aaccept_highboard_Edit_Pnum));

        byte[] picture = takePhoto(a, R.id.aaccept_highboard_btn_photograph);
        File[] photos = PHOTOS.listFiles();
        assertEquals(1, photos.length);
        assertEquals(picture.length, photos[0].length());
        // The one photo taken gives one grid entry.
        assertEquals(1, a.<android.widget.GridView>findViewById(R.id.aaccept_highboard_btn_gridView).getAdapter().getCount());

        a.findViewById(R.id.aaccept_highboard_btn_uploading).performClick();
        waitForToast(a.getString(R.string.Uploaded_successfully));
        // StoredAs is the server's copy; its length matching the local file shows the whole photo
        // was kept.
        JSONObject p = Db.row("SELECT ReceivingNo, PhotoType, FileName, StoredAs, Bytes, UploadBy FROM RcvPhotos WHERE PalletNo = 'PLT2612120101'");
        assertEquals("RXT26121201", p.getString("ReceivingNo"));
        assertEquals("By Pallet", p.getString("PhotoType"));
        assertEquals(photos[0].getName(), p.getString("FileName"));
        assertEquals(photos[0].length(), p.getLong("Bytes"));
        assertEquals(photos[0].length(), new File(p.getString("StoredAs")).length());
        assertEquals("alice", p.getString("UploadBy"));

        // Rescanning the pallet refreshes the counter, which now counts this pallet as
        // photographed.
        scan(a, R.id.aaccept_highboard_Edit_board_nums, "PLT2612120101");
        waitFor("photographed count", () -> text(a, R.id.aaccept_highboard_Edit_Pnum).equals("Scaned Plts: 1"));
    }

    @Test
    public void aPalletThatIsNotHighIsRefusedAndNothingIsUploaded() {
        Accept_HighBoard a = Robolectric.buildActivity(Accept_HighBoard.class, fromFirstMenu(R.id.hight_pallet)).setup().get();
        // A photo before any scan is refused with the no_board_num toast.
        a.findViewById(R.id.aaccept_highboard_btn_photograph).performClick();
        waitForToast(a.getString(R.string.no_board_num));
        // The abnormality tests' pallet exists but is not high, so it gets the retry toast and no
        // receiving number.
        scan(a, R.id.aaccept_highboard_Edit_board_nums, "PLT2612120103");
        waitForToast(a.getString(R.string.again));
        assertEquals("", text(a, R.id.accept_highboard_Edit_board_accept_num));
        a.findViewById(R.id.aaccept_highboard_btn_uploading).performClick();
        // Checked at once after the click, and nothing is stored.
        assertNull(Db.value("SELECT RowsID FROM RcvPhotos"));
    }
}
