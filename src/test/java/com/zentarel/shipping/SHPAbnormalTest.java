/*
 * Tests the shipping abnormality report screen. A loading number brings up its consignee, and a
 * package of that order moves focus to the remark. A type, a remark and a photo are then uploaded
 * together into ShipPhotos. open() logs in, starts the screen and waits until its three
 * abnormality types are loaded.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.Spinner;

import com.zentarel.AppTestBase;
import com.zentarel.newpda.R;
import com.zentarel.newpda.SHPAbnormal;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;


import standin.Db;

public class SHPAbnormalTest extends AppTestBase {

    private SHPAbnormal open() {
        loggedIn("alice", "PDA01");
        SHPAbnormal a = start(SHPAbnormal.class);
        Spinner types = (Spinner) a.findViewById(R.id.shp_abnormal_spinner);
        // A type cannot be selected before the adapter is filled, so the three types are awaited
        // before any test picks one.
        waitFor("the abnormality types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        return a;
    }

    @Test
    public void reportsAPackageWithItsPhotoAndType() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SHPAbnormal a = open();
        scan(a, R.id.shp_abnormal_Edit_LoadingNo, "T241205001");
        waitFor("the consignee", () -> text(a, R.id.shp_abnormal_Edit_board_Consignee).equals("Acme Electronics HK"));
        scan(a, R.id.shp_abnormal_Edit_PackageID, "PKG10001");
        waitFor("the remark asked", () -> a.findViewById(R.id.shp_abnormal_Edit_board_Remark).hasFocus());
        ((Spinner) a.findViewById(R.id.shp_abnormal_spinner)).setSelection(2);
        type(a, R.id.shp_abnormal_Edit_board_Remark, "crushed & wet");

        a.findViewById(R.id.shp_abnormal_btn_photograph).performClick();
        // A 40-pixel-wide picture is used. The stored row must hold its exact byte length along
        // with the remark and the selected type.
        byte[] picture = takePicture(a, shadowOf(a).getNextStartedActivityForResult().intent, 40);
        a.findViewById(R.id.shp_abnormal_btn_uploading).performClick();
        waitForToast(a.getString(R.string.Uploaded_successfully));
        assertEquals(picture.length, Db.value("SELECT Bytes FROM ShipPhotos WHERE Source = 'SHPAbnormal' AND OrderNo = 'T241205001' AND PackageID = 'PKG10001'"));
        assertEquals("crushed & wet", Db.value("SELECT Remark FROM ShipPhotos WHERE Source = 'SHPAbnormal'"));
        assertEquals(((Spinner) a.findViewById(R.id.shp_abnormal_spinner)).getSelectedItem(),
                Db.value("SELECT AbnormalType FROM ShipPhotos WHERE Source = 'SHPAbnormal'"));
    }

    @Test
    public void refusesAnEmptyOrUnknownLoadingNoAndAnotherOrdersPackage() {
        SHPAbnormal a = open();
        scan(a, R.id.shp_abnormal_Edit_LoadingNo, "");
        waitForToast(a.getString(R.string.no_load_num));
        scan(a, R.id.shp_abnormal_Edit_LoadingNo, "T000000000");
        waitForToast("單號 T000000000 不存在");
        assertEquals("", text(a, R.id.shp_abnormal_Edit_board_Consignee));
        // After the unknown number the field is emptied before the valid number is scanned.
        type(a, R.id.shp_abnormal_Edit_LoadingNo, "");
        scan(a, R.id.shp_abnormal_Edit_LoadingNo, "T241205001");
        waitFor("the consignee", () -> !text(a, R.id.shp_abnormal_Edit_board_Consignee).isEmpty());
        // PKG10011 belongs to another order, so focus stays off the remark. The screen is let
        // settle first so that a late focus change would still be caught.
        scan(a, R.id.shp_abnormal_Edit_PackageID, "PKG10011");
        settle();
        assertFalse(a.findViewById(R.id.shp_abnormal_Edit_board_Remark).hasFocus());
        scan(a, R.id.shp_abnormal_Edit_PackageID, "PKG10001");
        waitFor("the remark asked", () -> a.findViewById(R.id.shp_abnormal_Edit_board_Remark).hasFocus());
        // Nothing was uploaded, so no photo row exists.
        assertEquals(0L, Db.value("SELECT COUNT(*) FROM ShipPhotos"));
    }
}
