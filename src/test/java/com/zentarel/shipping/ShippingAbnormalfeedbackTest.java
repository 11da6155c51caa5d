/*
 * Tests the abnormality feedback screen, opened as truck loading opens it with a truck order in
 * the TruckNo extra. Upload needs a chosen type, an accepted package of that order and a photo. It
 * stores the type and the picture bytes in ShipPhotos. Photos are kept in one folder per package
 * under /sdcard, and the folders are removed after each test.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.Spinner;

import com.zentarel.AppTestBase;
import com.zentarel.newpda.R;
import com.zentarel.newpda.ShippingAbnormalfeedback;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import standin.Db;

public class ShippingAbnormalfeedbackTest extends AppTestBase {

    /**
     * Photo folders of the two packages; both are cleared after each test so file counts start
     * empty.
     */
    private static final File PHOTOS = new File("/sdcard/PDA/Load_Truck/PKG10001");
    private static final File PHOTOS2 = new File("/sdcard/PDA/Load_Truck/PKG10002");

    @After
    public void removePhotos() {
        removeFolder(PHOTOS);
        removeFolder(PHOTOS2);
    }

    /** Opened from truck loading (Load_TruckActivity's 異常反饋) with the loaded order. */
    private ShippingAbnormalfeedback open() {
        loggedIn("alice", "PDA01");
        Intent i = new Intent(context(), ShippingAbnormalfeedback.class).putExtra("TruckNo", "T241205001");
        return Robolectric.buildActivity(ShippingAbnormalfeedback.class, i).setup().get();
    }

    private static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives an empty string when no alert has been shown, so wait conditions can compare
        // messages without a null check.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void reportsAPackageOfTheTruckWithItsPhoto() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShippingAbnormalfeedback a = open();
        ((Spinner) a.findViewById(R.id.spinnerBase1)).setSelection(2);
        // Spinner item 2 puts its text in the type view, and that text is later stored as
        // AbnormalType.
        waitFor("the type chosen", () -> text(a, R.id.abnormal_type).equals("標籤不符貼"));
        byte[] picture = photographPackage(a, "PKG10001", 400);
        // An accepted package shows as its id followed by the chosen type.
        assertEquals("PKG10001 標籤不符貼", text(a, R.id.abnormal_user));
        a.findViewById(R.id.load_truck_upload).performClick();
        waitForToast(a.getString(R.string.Uploaded_successfully));
        assertEquals("標籤不符貼", Db.value("SELECT AbnormalType FROM ShipPhotos WHERE Source = 'AbnormalFeedback'"
                + " AND OrderNo = 'T241205001' AND PackageID = 'PKG10001'"));
        // Exactly one photo file is written for the package.
        assertEquals(1, PHOTOS.list().length);
        assertEquals(picture.length, Db.value("SELECT Bytes FROM ShipPhotos WHERE PackageID = 'PKG10001'"));
    }

    /** Scans the package and photographs it with a picture of this size; gives the picture. */
    private static byte[] photographPackage(ShippingAbnormalfeedback a, String pkg, int width) {
        scan(a, R.id.orderno_binno_boxno_edit, pkg);
        // The package counts as accepted once the user view starts with its id, so the photo is
        // taken for that package.
        waitFor("the package accepted", () -> text(a, R.id.abnormal_user).startsWith(pkg));
        a.findViewById(R.id.load_truck_photo).performClick();
        return takePicture(a, shadowOf(a).getNextStartedActivityForResult().intent, width);
    }

    @Test
    public void uploadsThePhotosOfThePackageScannedLast() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShippingAbnormalfeedback a = open();
        ((Spinner) a.findViewById(R.id.spinnerBase1)).setSelection(2);
        waitFor("the type chosen", () -> text(a, R.id.abnormal_type).equals("標籤不符貼"));
        // The two pictures differ in width: PKG10002 gets a 400-wide one and PKG10001 a 40-wide
        // one, so their files differ in size. Rescanning PKG10002 makes it the package to upload,
        // so the stored bytes must match its file, not the last photo taken.
        photographPackage(a, "PKG10002", 400);
        photographPackage(a, "PKG10001", 40);
        scan(a, R.id.orderno_binno_boxno_edit, "PKG10002");
        waitFor("the package accepted", () -> text(a, R.id.abnormal_user).startsWith("PKG10002"));
        a.findViewById(R.id.load_truck_upload).performClick();
        waitForToast(a.getString(R.string.Uploaded_successfully));
        assertEquals((int) PHOTOS2.listFiles()[0].length(), Db.value("SELECT Bytes FROM ShipPhotos WHERE PackageID = 'PKG10002'"));
    }

    @Test
    public void needsATypeAPackageOfTheTruckAndAPhoto() {
        ShippingAbnormalfeedback a = open();
        // Scanning before a type is chosen is refused with a prompt for the type.
        scan(a, R.id.orderno_binno_boxno_edit, "PKG10001");
        waitFor("the type asked", () -> dialogMessage().equals("請選擇種類"));
        ((Spinner) a.findViewById(R.id.spinnerBase1)).setSelection(1);
        // PKG10011 is refused because it does not belong to T241205001.
        scan(a, R.id.orderno_binno_boxno_edit, "PKG10011");
        waitFor("another order's package refused", () -> dialogMessage().equals("箱號 PKG10011 不屬於 T241205001"));
        // Upload without an accepted package asks for a package id. Once a package is accepted,
        // upload without a photo asks for a photo instead.
        a.findViewById(R.id.load_truck_upload).performClick();
        waitFor("a package asked", () -> dialogMessage().equals("請輸入PKGID"));
        scan(a, R.id.orderno_binno_boxno_edit, "PKG10001");
        waitFor("the package accepted", () -> !text(a, R.id.abnormal_user).isEmpty());
        a.findViewById(R.id.load_truck_upload).performClick();
        waitFor("a photo asked", () -> dialogMessage().equals("請拍照"));
        // None of the refused uploads wrote a row.
        assertEquals(0L, Db.value("SELECT COUNT(*) FROM ShipPhotos"));
    }
}
