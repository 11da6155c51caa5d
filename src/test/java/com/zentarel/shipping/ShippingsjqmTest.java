/*
 * Drives the truck-loading signature screen under Robolectric. Each test logs in, opens the screen
 * from its hub and waits for the truck companies to load. It then lists a truck's orders, ticks
 * them, takes a signature through SignatureActivity and presses upload, checking the result with
 * row counts on the shipping tables. The signature must come back through receiveResult before
 * upload is accepted. Uploading with nothing signed or nothing ticked brings up a dialog instead
 * of saving.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingsjqm;
import com.zentarel.newpda.SignatureActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ShippingsjqmTest extends ShippingScreenTestBase {

    /** The driver draws a stroke on the signature pad and presses 確定; returns the picture's path. */
    static Intent sign(Intent request) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // any touch is dispatched.
        SignatureActivity s = Robolectric.buildActivity(SignatureActivity.class, request).setup().get();
        View pad = ((ViewGroup) s.findViewById(R.id.signature_pad)).getChildAt(0);
        // Down, move and up at rising event times make one stroke from (10,10) through (60,40) to
        // (90,20); with no stroke the pad refuses to save, as the last test shows.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 20, 0));
        s.findViewById(R.id.signature_save).performClick();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // The result intent carries the saved picture's path in the "file" extra, which callers
        // check and hand back to the shipping screen.
        return shadowOf(s).getResultIntent();
    }

    /** Logged in, the screen opened from its hub with its truck companies listed. */
    private static Shippingsjqm opened() {
        loggedIn("alice", "PDA01");
        Shippingsjqm a = fromHub(Shippingsjqm.class);
        // The company spinner fills asynchronously, so the screen is returned only once it holds 3
        // entries.
        waitFor("companies listed", () -> ((Spinner) a.findViewById(R.id.DropTruckCompany)).getCount() == 3);
        return a;
    }

    @Test
    public void driverSignsForTheOrdersOfATruckAndThePictureIsUploaded() {
        Shippingsjqm a = opened();
        ((Spinner) a.findViewById(R.id.DropTruckCompany)).setSelection(2);
        waitFor("company chosen", () -> text(a, R.id.TruckCompany).equals("順達運輸"));
        type(a, R.id.LocalTruckID, "HK-TR-101");
        a.findViewById(R.id.btn_check).performClick();
        waitFor("orders listed", () -> rows(a, R.id.lv_main).equals(Arrays.asList(
                "TXT2612120001 3Plts/ 23 Ctns/ 0 LCtns", "TXT2612120002 1Plts/ 6 Ctns/ 0 LCtns")));
        a.findViewById(R.id.btn_checkAll).performClick();
        // A ticked box on child 1 shows the visible rows were re-bound after ticking all.
        waitFor("rows ticked", () -> ((android.widget.ListView) a.findViewById(R.id.lv_main)).getChildCount() == 2
                && ((android.widget.CheckBox) ((android.widget.ListView) a.findViewById(R.id.lv_main)).getChildAt(1)
                .findViewById(R.id.cbCheckBox)).isChecked());
        // Uploading before signing is refused with a dialog, which is dismissed so later clicks
        // reach the screen.
        a.findViewById(R.id.load_truck_upload).performClick();
        waitForDialog("請簽名然後在上傳保存");
        dismissLatest();

        a.findViewById(R.id.load_autograph).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SignatureActivity.class.getName(), request.intent.getComponent().getClassName());
        Intent signed = sign(request.intent);
        assertTrue(new File(signed.getStringExtra("file")).isFile());
        // Feeding the result back acts as the return from SignatureActivity; afterwards the grid
        // holds one picture.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, signed);
        assertEquals(1, ((GridView) a.findViewById(R.id.load_truck_Grid)).getAdapter().getCount());

        a.findViewById(R.id.load_truck_upload).performClick();
        // One upload stores the picture under SG000001 with package DriverSignature, stamps that
        // number on both listed orders and records one signature by alice.
        waitFor("signature saved and uploaded", () -> count("ShipPhotos WHERE OrderNo = 'SG000001' AND PackageID = 'DriverSignature'").equals("1"));
        assertEquals("2", count("TruckOrders WHERE SignatureNo = 'SG000001'"));
        assertEquals("1", count("DriverSignatures WHERE SignatureNo = 'SG000001' AND ScanBy = 'alice'"));
    }

    @Test
    public void ordersTickedOffScreenAreSignedForToo() {
        Shippingsjqm a = opened();
        a.findViewById(R.id.btn_check).performClick();
        ListView list = (ListView) a.findViewById(R.id.lv_main);
        waitFor("orders listed", () -> list.getAdapter() != null);
        int orders = list.getAdapter().getCount();
        a.findViewById(R.id.btn_checkAll).performClick();
        idle();
        // Fewer child views than orders means some ticked rows are off screen; the final count
        // shows those rows are still signed for.
        assertTrue(list.getChildCount() < orders);

        a.findViewById(R.id.load_autograph).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, sign(request.intent));
        a.findViewById(R.id.load_truck_upload).performClick();
        waitFor("signature saved", () -> count("DriverSignatures").equals("1"));
        assertEquals(String.valueOf(orders), count("TruckOrders WHERE SignatureNo = 'SG000001'"));
    }

    @Test
    public void nothingTickedOrNothingSignedIsRefused() {
        Shippingsjqm a = opened();
        // Ticking all before any orders are listed selects nothing, so upload is refused.
        a.findViewById(R.id.btn_checkAll).performClick();
        a.findViewById(R.id.load_truck_upload).performClick();
        waitForDialog("請選擇要簽名的單號");
        dismissLatest();
        type(a, R.id.LocalTruckID, "HK-TR-999");
        a.findViewById(R.id.btn_check).performClick();
        // An unknown truck still gets an adapter, so the wait ends and the list can be checked as
        // empty.
        waitFor("no orders", () -> ((android.widget.ListView) a.findViewById(R.id.lv_main)).getAdapter() != null);
        assertEquals(0, rows(a, R.id.lv_main).size());

        // A pad opened without a request and saved with no stroke stays open and records nothing.
        SignatureActivity s = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        s.findViewById(R.id.signature_save).performClick();
        waitForToast("請先簽名");
        assertEquals(false, s.isFinishing());
        assertEquals("0", count("DriverSignatures"));
    }
}
