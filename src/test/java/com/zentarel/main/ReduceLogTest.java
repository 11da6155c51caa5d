/*
 * Drives Shipping_PDAReduceLogActivity as a logged-in user. Each test picks a grade and an item,
 * fills in operator and quantity, adds a signature or a photo, and checks what the upload leaves
 * in Db's ReduceLog and ShipPhotos tables. Each test reaches the filled form through
 * withAnItemChosen. Photo files go under /sdcard/PDA/Load_Truck and are removed in finally blocks,
 * so a file from one test cannot satisfy another.
 */
package com.zentarel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.zentarel.AppTestBase;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shipping_PDAReduceLogActivity;
import com.zentarel.newpda.SignatureActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Db;

public class ReduceLogTest extends AppTestBase {

    /**
     * Sends one complete gesture to the pad: down, move and up, 10 ms apart, all sharing the same
     * down time t.
     */
    private static void stroke(android.view.View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 60, 0));
    }

    /** Logged in, the screen open with its second grade and that grade's second item chosen. */
    private static Shipping_PDAReduceLogActivity withAnItemChosen() {
        loggedIn("alice", "PDA01");
        Shipping_PDAReduceLogActivity a = start(Shipping_PDAReduceLogActivity.class);
        Spinner type = (Spinner) a.findViewById(R.id.droptypename);
        // The spinners fill from server replies, so waiting for the counts keeps setSelection from
        // running on an empty spinner.
        waitFor("the grades", () -> type.getCount() == 3);
        type.setSelection(1);
        // Picking a grade loads its items; index 1 is the item whose name the first test later
        // finds in ReduceLog.Action.
        waitFor("the items", () -> ((Spinner) a.findViewById(R.id.dropaction)).getCount() == 2);
        ((Spinner) a.findViewById(R.id.dropaction)).setSelection(1);
        return a;
    }

    @Test
    public void deductionNeedsTheFieldsAndASignatureAndIsSavedWithIt() {
        Shipping_PDAReduceLogActivity a = withAnItemChosen();
        waitFor("the score", () -> text(a, R.id.score).equals("6.0"));
        a.findViewById(R.id.load_truck_upload).performClick();
        // Checked without waiting, because with no operator typed the click is refused at once
        // with this dialog.
        assertEquals("請輸入人員賬號", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(a, R.id.operator, "bob");
        type(a, R.id.qty, "1");

        // The test builds SignatureActivity itself from the recorded intent, signs and saves, then
        // hands the pad's result code and intent back to the screen.
        a.findViewById(R.id.load_autograph).performClick();
        ShadowActivity.IntentForResult sign = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SignatureActivity.class.getName(), sign.intent.getComponent().getClassName());
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, sign.intent).setup().get();
        stroke(((ViewGroup) pad.findViewById(R.id.signature_pad)).getChildAt(0));
        pad.findViewById(R.id.signature_save).performClick();
        shadowOf(a).receiveResult(sign.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());

        a.findViewById(R.id.load_truck_upload).performClick();
        // Polls until the row exists, since the upload answers on a worker thread.
        waitFor("the deduction", () -> Db.value("SELECT Operator FROM ReduceLog") != null);
        assertEquals("bob", Db.value("SELECT Operator FROM ReduceLog"));
        assertEquals("錯貼標籤", Db.value("SELECT Action FROM ReduceLog"));
        // The signature goes up as its own ShipPhotos row, with a file name starting sign_ and
        // order number RD1.
        waitFor("the signature upload", () -> Db.value("SELECT OrderNo FROM ShipPhotos WHERE FileName LIKE 'sign_%'") != null);
        assertEquals("RD1", Db.value("SELECT OrderNo FROM ShipPhotos WHERE FileName LIKE 'sign_%'"));
    }

    @Test
    public void aDeductionIsSavedWithTheFullPhotoTheCameraTook() {
        Shipping_PDAReduceLogActivity a = withAnItemChosen();
        type(a, R.id.operator, "bob");
        type(a, R.id.qty, "1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.load_truck_photo).performClick();
        // takePicture writes a 400 px wide JPEG to the intent's output URI and reports RESULT_OK;
        // the stored Bytes must equal its full length.
        byte[] picture = takePicture(a, shadowOf(a).getNextStartedActivityForResult().intent, 400);
        try {
            a.findViewById(R.id.load_truck_upload).performClick();
            waitFor("the photo upload", () -> Db.value("SELECT Bytes FROM ShipPhotos WHERE FileName LIKE 'alice_AutomatedIntegral_%'") != null);
            assertEquals(picture.length, Db.value("SELECT Bytes FROM ShipPhotos WHERE FileName LIKE 'alice_AutomatedIntegral_%'"));
        } finally {
            removeFolder(new File("/sdcard/PDA/Load_Truck"));
        }
    }

    @Test
    public void aPhotoLeftFromAnEarlierSessionDoesNotPassForANewOne() throws Exception {
        // A file named like this user's photos is left here before the screen opens, and no
        // picture is taken in this test.
        File old = new File("/sdcard/PDA/Load_Truck/alice_AutomatedIntegral_20261201080000.jpg");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[] {1, 2, 3});
        try {
            Shipping_PDAReduceLogActivity a = withAnItemChosen();
            type(a, R.id.operator, "bob");
            type(a, R.id.qty, "1");
            a.findViewById(R.id.load_truck_upload).performClick();
            // The upload must stop at the photo prompt and write no ReduceLog row.
            waitForDialog("請拍照");
            assertNull(Db.value("SELECT Operator FROM ReduceLog"));
        } finally {
            old.delete();
        }
    }
}
