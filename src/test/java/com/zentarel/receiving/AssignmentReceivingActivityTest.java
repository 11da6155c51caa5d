/*
 * Drives the put-away screen, where one field takes an order number, then box numbers, and finally
 * a bin. Scanned boxes are checked in the AssignmentAdapter, and a bin scan writes the bin, user
 * and device to PutawayBoxes for the checked boxes and drops them from the list. boxes() reads
 * that adapter, confirm() waits for a message dialog and presses OK, and putBin() reads a box's
 * stored bin. Both put-away orders and scheduling work orders load boxes, and leaving with boxes
 * still unshelved records a row in TruckAlarms.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.zentarel.Adapter.AssignmentAdapter;
import com.zentarel.newpda.AssignmentReceivingActivity;
import com.zentarel.newpda.BinNoQrCodeOpenClose;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Db;

public class AssignmentReceivingActivityTest extends ReceivingScreenTestBase {

    static AssignmentAdapter boxes(AssignmentReceivingActivity a) {
        // The adapter is null until the first list load, so callers check for null before
        // counting.
        return (AssignmentAdapter) ((ListView) a.findViewById(R.id.receivingbox_Scan_list)).getAdapter();
    }

    /** Waits for the message dialog and presses its OK button. */
    static void confirm(String message) {
        waitFor("dialog " + message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The wait matches only the latest dialog and only while it is showing, so a dismissed
            // dialog with the same text does not count.
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static Object putBin(String box) {
        return Db.value("SELECT PutBin FROM PutawayBoxes WHERE PackageID = ?", box);
    }

    @Test
    public void boxesOfAPutAwayOrderAreScannedAndShelvedInABin() {
        loggedIn("alice", "PDA01");
        AssignmentReceivingActivity a = start(AssignmentReceivingActivity.class);
        assertEquals("上架作業", text(a, R.id.assignmentTitle));
        scan(a, R.id.orderno_binno_boxno_edit, "BXT2612120001");
        waitFor("the order's boxes", () -> boxes(a) != null && boxes(a).getCount() == 3);
        assertEquals("0/3", text(a, R.id.boxscanrate));
        scan(a, R.id.orderno_binno_boxno_edit, "BX2612120000101");
        waitFor("one box checked", () -> boxes(a).getIsCheck().size() == 1);
        // The lower-case box number is still matched, so box matching ignores case.
        scan(a, R.id.orderno_binno_boxno_edit, "bx2612120000102");
        waitFor("two boxes checked", () -> boxes(a).getIsCheck().size() == 2);
        scan(a, R.id.orderno_binno_boxno_edit, "R-01-01");
        // Shelving removes the two checked boxes, which leaves one of the three in the list and
        // the rate at 2/3.
        waitFor("shelved", () -> boxes(a).getCount() == 1);
        assertEquals("2/3", text(a, R.id.boxscanrate));
        assertEquals("R-01-01", putBin("BX2612120000101"));
        assertEquals("R-01-01", putBin("BX2612120000102"));
        assertEquals("PDA01", Db.value("SELECT Device FROM PutawayBoxes WHERE PackageID = 'BX2612120000101'"));
        assertNull(putBin("BX2612120000103"));
    }

    @Test
    public void aSchedulingWorkOrderListsItsPutAwayBoxes() {
        loggedIn("alice", "PDA01");
        AssignmentReceivingActivity a = start(AssignmentReceivingActivity.class);
        scan(a, R.id.orderno_binno_boxno_edit, "RO2612120001");
        waitFor("the work order's boxes", () -> boxes(a) != null && boxes(a).getCount() == 2);
        scan(a, R.id.orderno_binno_boxno_edit, "BX2612120000201");
        waitFor("box checked", () -> boxes(a).getIsCheck().size() == 1);
        scan(a, R.id.orderno_binno_boxno_edit, "R-02-01");
        waitFor("shelved", () -> boxes(a).getCount() == 1);
        assertEquals("R-02-01", putBin("BX2612120000201"));
        assertEquals("alice", Db.value("SELECT PutBy FROM PutawayBoxes WHERE PackageID = 'BX2612120000201'"));
    }

    @Test
    public void wrongBoxesAndBinsAreRefusedAndLeavingUnfinishedRaisesTheSiren() {
        loggedIn("alice", "PDA01");
        AssignmentReceivingActivity a = start(AssignmentReceivingActivity.class);
        a.findViewById(R.id.btn_sacnqrcode).performClick();
        // The QR button starts BinNoQrCodeOpenClose.
        assertEquals(BinNoQrCodeOpenClose.class.getName(), waitForStarted(a).getComponent().getClassName());
        scan(a, R.id.orderno_binno_boxno_edit, "BXT2612120001");
        waitFor("the order's boxes", () -> boxes(a) != null && boxes(a).getCount() == 3);
        scan(a, R.id.orderno_binno_boxno_edit, "BX9999999999999");
        confirm("請核對箱號！");
        scan(a, R.id.orderno_binno_boxno_edit, "R-01-01");
        // A bin scanned before any box is checked is refused.
        confirm("暫無箱號可保存，請射箱號！");
        scan(a, R.id.orderno_binno_boxno_edit, "BX2612120000103");
        waitFor("box checked", () -> boxes(a).getIsCheck().size() == 1);
        scan(a, R.id.orderno_binno_boxno_edit, "Z-99");
        confirm("Invalid BinLocation or No Available BinLocation.");
        // The refused bin leaves the checked box unshelved.
        assertNull(putBin("BX2612120000103"));

        a.findViewById(R.id.assignmentTitle).performClick();
        // Tapping the title while boxes remain asks for confirmation. Accepting writes the
        // TruckAlarms row and finishes the screen.
        confirm("未上架完成,確認要返回嗎？");
        waitFor("the siren report", () -> Db.value("SELECT TruckOrder FROM TruckAlarms WHERE TruckOrder = 'BXT2612120001'") != null);
        waitFor("leaving", a::isFinishing);
    }

    @Test
    public void anUnknownOrderListsNoBoxes() {
        loggedIn("alice", "PDA01");
        AssignmentReceivingActivity a = start(AssignmentReceivingActivity.class);
        scan(a, R.id.orderno_binno_boxno_edit, "BXT0000000000");
        // An unknown order still sets an adapter, only an empty one.
        waitFor("an empty list", () -> boxes(a) != null && boxes(a).getCount() == 0);
        // The device field is checked on its own, and an unregistered device ID is refused.
        scan(a, R.id.receiving_scan_device, "PDA09");
        waitForToast("設備 PDA09 未登記或已停用");
    }
}
