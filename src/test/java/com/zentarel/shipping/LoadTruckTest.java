/*
 * Tests the truck-loading screen. An order scanned into the main field shows remaining over total
 * packages, and a plate popup then asks for the truck plate and dock. Each carton or pallet
 * scanned after that counts the remainder down. A pallet first waits for a photo taken through the
 * camera intent, and upload then finishes loading and opens the end-ship dialog. Further tests
 * cover an unknown order, a wrong plate or another order's package locking the truck until a
 * supervisor unlocks it, taking a carton off again, D bills, and the dock QR code in a pallet's
 * popup.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentarel.AppTestBase;
import com.zentarel.newpda.Load_TruckActivity;
import com.zentarel.newpda.Load_TruckLoadingListNoCheckDialog;
import com.zentarel.newpda.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

import standin.Db;

public class LoadTruckTest extends AppTestBase {

    /**
     * Folder the pallet photo of PLT20001 is written to. It is emptied after each test so that the
     * file count in the first test starts from nothing.
     */
    private static final File PHOTOS = new File("/sdcard/PDA/Load_Truck/PLT20001");

    @After
    public void removePhotos() {
        removeFolder(PHOTOS);
    }

    /** Types into a field of a dialog or popup and presses Enter on it. */
    static void scanInto(View root, int id, String text) {
        EditText edit = (EditText) root.findViewById(id);
        edit.setText(text);
        // Both a key-down and a key-up Enter are sent, so the field reacts whichever phase its
        // listener handles.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The shown window (popup) of the activity that holds this view id, or null. */
    static View popupWith(Activity a, int id) {
        // Each window of the activity is a separate root view, so a popup is found by searching
        // every root for the id. A root that holds the id but is hidden does not count, which is
        // how a closed popup gives null.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (v.findViewById(id) != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    static String left(Activity a) {
        // The remaining/total count: 3/3 means none of three packages is loaded yet, and 2/3
        // follows one load.
        return text(a, R.id.load_truck_item_edit_no);
    }

    static Load_TruckActivity openOrder(String truckOrder) {
        loggedIn("alice", "PDA01");
        Load_TruckActivity a = start(Load_TruckActivity.class);
        // Returns without waiting; callers wait on the count or on the refusal.
        scan(a, R.id.load_truck_item_edits, truckOrder);
        return a;
    }

    /** The plate popup that opens with an order: the truck's plate, then Enter on its dock. */
    static void checkPlate(String plate, String dock) {
        // Only an alert dialog that holds the plate field matches, so an earlier dialog is not
        // taken for the plate popup.
        waitFor("the plate popup", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogview_Plate) != null);
        View popup = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        ((EditText) popup.findViewById(R.id.dialogview_Plate)).setText(plate);
        // The plate is only typed in; Enter on the dock field submits plate and dock together.
        scanInto(popup, R.id.dialogview_Dock, dock);
    }

    @Test
    public void loadsCartonsAndAPalletWithItsPhotoThenEndsTheShip() {
        // Marks external storage as mounted before the photo is taken, because the photo is kept
        // in a folder under /sdcard.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Load_TruckActivity a = openOrder("T241205001");
        waitFor("the order's counts", () -> left(a).equals("3/3"));
        checkPlate("YA1234", "D01");
        // Confirming plate and dock prints a dock QR code and stores D01 as the order's dock.
        waitFor("the dock QR code printed", () -> Db.value("SELECT DockName FROM DockQrPrints WHERE TruckOrder = 'T241205001'") != null);
        assertEquals("D01", Db.value("SELECT DockName FROM TruckOrders WHERE TruckOrder = 'T241205001'"));

        scan(a, R.id.load_truck_item_edits, "PKG10001");
        waitFor("one carton loaded", () -> left(a).equals("2/3"));
        scan(a, R.id.load_truck_item_edits, "PKG10002");
        waitFor("two cartons loaded", () -> left(a).equals("1/3"));
        scan(a, R.id.load_truck_item_edits, "PLT20001");
        // A pallet does not count down at once: it waits in the left panel for its photo and shows
        // its 12 cartons, while the count stays 1/3.
        waitFor("the pallet ready for its photo", () -> text(a, R.id.load_truck_item_left_PID).equals("PLT20001"));
        assertEquals("Ctns:12", text(a, R.id.load_truck_item_left_CTNS));

        a.findViewById(R.id.load_truck_photo).performClick();
        // The camera intent is answered with a 400-pixel-wide picture, and the upload must store
        // exactly its bytes.
        byte[] picture = takePicture(a, shadowOf(a).getNextStartedActivityForResult().intent, 400);
        assertEquals(1, PHOTOS.list().length);

        // Upload loads the waiting pallet, taking the count from 1/3 to 0/3. It also saves the
        // photo, sets the order to Loaded and opens the end-ship dialog.
        a.findViewById(R.id.load_truck_upload).performClick();
        waitFor("the end-ship dialog", () -> ShadowDialog.getLatestDialog() instanceof Load_TruckLoadingListNoCheckDialog);
        assertEquals("0/3", left(a));
        waitFor("the photo kept", () -> Db.value("SELECT Bytes FROM ShipPhotos WHERE Source = 'LoadTruck' AND PackageID = 'PLT20001'") != null);
        assertEquals(picture.length, Db.value("SELECT Bytes FROM ShipPhotos WHERE Source = 'LoadTruck' AND PackageID = 'PLT20001'"));
        assertEquals("Loaded", Db.value("SELECT Status FROM TruckOrders WHERE TruckOrder = 'T241205001'"));

        Dialog end = ShadowDialog.getLatestDialog();
        // The end-ship dialog wants the plate first, then the ENDSHIP code. After both it closes
        // and records who ended the ship.
        scanInto(end.getWindow().getDecorView(), R.id.editTruckId, "YA1234");
        scanInto(end.getWindow().getDecorView(), R.id.editEndShip, "ENDSHIP");
        waitFor("end ship checked", () -> !end.isShowing());
        assertEquals("alice", Db.value("SELECT EndShipBy FROM TruckOrders WHERE TruckOrder = 'T241205001'"));
        waitFor("the loaded order's list emptied", () -> rows(a, R.id.load_truck_list).isEmpty());
        // With the list emptied, upload has no order to work on and asks for a truck scan.
        a.findViewById(R.id.load_truck_upload).performClick();
        waitForDialog(a.getString(R.string.scan_Truck));
    }

    @Test
    public void anUnknownOrderIsRefused() {
        Load_TruckActivity a = openOrder("T999999999");
        waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "裝車單 T999999999 不存在".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // An unknown order leaves both the order field and the count empty.
        assertEquals("", text(a, R.id.load_truck_item_edits));
        assertEquals("", left(a));
    }

    @Test
    public void aWrongPlateLocksTheTruckUntilASupervisorUnlocksIt() {
        Load_TruckActivity a = openOrder("T241205001");
        waitFor("the order's counts", () -> left(a).equals("3/3"));
        // ZZ9999 is not the order's plate, so the truck is locked and an unlock popup opens.
        checkPlate("ZZ9999", "D01");
        waitFor("the lock popup", () -> popupWith(a, R.id.unlock) != null);
        waitFor("the truck locked", () -> "Y".equals(Db.value("SELECT Locked FROM TruckOrders WHERE TruckOrder = 'T241205001'")));

        View lock = popupWith(a, R.id.unlock);
        ((EditText) lock.findViewById(R.id.abnormal_name)).setText("alice");
        ((EditText) lock.findViewById(R.id.abnormal_pass)).setText("pw1");
        // Accepted credentials close the popup and set the lock back to N.
        lock.findViewById(R.id.unlock).performClick();
        waitFor("the popup closed", () -> popupWith(a, R.id.unlock) == null);
        assertEquals("N", Db.value("SELECT Locked FROM TruckOrders WHERE TruckOrder = 'T241205001'"));
    }

    @Test
    public void anotherOrdersPackageSoundsTheAlarmAndLocks() {
        Load_TruckActivity a = openOrder("T241205001");
        waitFor("the order's counts", () -> left(a).equals("3/3"));
        // A package of another order is not loaded. It is shown in the lock popup, an alarm row
        // records it, and the truck is locked.
        scan(a, R.id.load_truck_item_edits, "PKG10011");
        waitFor("the lock popup", () -> popupWith(a, R.id.unlock) != null);
        assertEquals("PKG10011", ((TextView) popupWith(a, R.id.unlock).findViewById(R.id.load_truck_abnormal_PIDss)).getText().toString());
        waitFor("the alarm", () -> Db.value("SELECT Input FROM TruckAlarms WHERE TruckOrder = 'T241205001'") != null);
        waitFor("the truck locked", () -> "Y".equals(Db.value("SELECT Locked FROM TruckOrders WHERE TruckOrder = 'T241205001'")));
        assertEquals("N", Db.value("SELECT Loaded FROM TruckPackages WHERE PackageID = 'PKG10011'"));
    }

    @Test
    public void aLoadedCartonCanBeTakenOffAgain() {
        Load_TruckActivity a = openOrder("T241205001");
        waitFor("the order's counts", () -> left(a).equals("3/3"));
        scan(a, R.id.load_truck_item_edits, "PKG10001");
        waitFor("the carton loaded", () -> left(a).equals("2/3"));
        scan(a, R.id.load_truck_item_edits, "PKG10002");
        waitFor("the second carton loaded", () -> left(a).equals("1/3"));
        a.findViewById(R.id.load_truck_ScanList).performClick();
        ListView loaded = (ListView) a.findViewById(R.id.load_truck_Scanlist);
        waitFor("the loaded list", () -> loaded.getAdapter() != null && loaded.getAdapter().getCount() == 2);
        shadowOf(loaded).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Remove All, then No
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The second click leads to a yes/no confirm, and Yes removes that one row. This leaves
        // one carton listed and one marked loaded in the table.
        shadowOf(loaded).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("one carton left on the list", () -> loaded.getAdapter().getCount() == 1);
        assertEquals(1L, ((Number) Db.value("SELECT COUNT(*) FROM TruckPackages WHERE Loaded = 'Y'")).longValue());
    }

    @Test
    public void aDBillLoadsThroughItsOwnHandler() {
        // A D bill opens with its own count, here 1/1, and loads its carton by a plain scan.
        Load_TruckActivity a = openOrder("D24120500001");
        waitFor("the bill's counts", () -> left(a).equals("1/1"));
        scan(a, R.id.load_truck_item_edits, "PKG10031");
        waitFor("the carton loaded", () -> left(a).equals("0/1"));
        assertEquals("Y", Db.value("SELECT Loaded FROM TruckPackages WHERE PackageID = 'PKG10031'"));
    }

    @Test
    public void aPalletsPopupTakesTheDockQrCodeAndRefusesABadOne() {
        Load_TruckActivity a = openOrder("T241205001");
        waitFor("the order's counts", () -> left(a).equals("3/3"));
        // The plate popup is closed first so that the next latest dialog is the pallet's popup.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        scan(a, R.id.load_truck_item_edits, "PLT20001");
        waitFor("the pallet popup", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogview_Pid) != null
                && "PLT20001".equals(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogview_Pid)).getText().toString()));
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // In this popup the plate field takes a dock QR code. A bare plate is refused, while
        // D02@YA1234@X is accepted and D02 becomes the order's dock.
        scanInto(popup.getWindow().getDecorView(), R.id.dialogview_Plate, "YA1234");
        waitForToast("臺口QrCode解析失敗");
        scanInto(popup.getWindow().getDecorView(), R.id.dialogview_Plate, "D02@YA1234@X");
        waitFor("the popup closed", () -> !popup.isShowing());
        assertEquals("D02", Db.value("SELECT DockName FROM TruckOrders WHERE TruckOrder = 'T241205001'"));
    }
}
