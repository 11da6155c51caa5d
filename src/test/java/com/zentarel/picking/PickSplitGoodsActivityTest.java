/*
 * Tests the split-goods picking screen, started with an OrderNo extra as the to-do list starts it.
 * Scanning the order loads its cartons and loading number, and each carton scan marks that carton
 * picked before its bin is scanned. The last carton opens a pallet dialog, whose bin closes the
 * pallet. Other tests cover PO orders, refused orders, cartons and bins, and equipment that an
 * order borrows at its start and returns at its end.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.zentarel.newpda.PickSplitGoodsActivity;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Db;

public class PickSplitGoodsActivityTest extends AssignmentPickTestBase {

    /** Started as the to-do list starts it, with the order no. */
    private static PickSplitGoodsActivity open(String orderNo) {
        loggedIn("alice", "PDA01");
        Intent i = new Intent(context(), PickSplitGoodsActivity.class).putExtra("OrderNo", orderNo);
        return Robolectric.buildActivity(PickSplitGoodsActivity.class, i).setup().get();
    }

    @Test
    public void picksTheOrdersCartonsConfirmsTheBinAndEndsThePallet() {
        PickSplitGoodsActivity a = open("SXT2612001");
        // The extra only pre-fills the scan field; the order is still scanned to load its cartons.
        assertEquals("SXT2612001", text(a, R.id.orderno_binno_boxno_edit));
        scan(a, R.id.orderno_binno_boxno_edit, "SXT2612001");
        waitFor("the order's cartons", () -> boxes(a) == 2);
        assertEquals("LD2612001", text(a, R.id.scanboxpremin));

        scan(a, R.id.orderno_binno_boxno_edit, "PKG261200100001");
        waitFor("the carton saved", () -> "1/2".equals(text(a, R.id.boxscanrate)));
        assertEquals("Y", pickFlag("PKG261200100001"));
        scan(a, R.id.orderno_binno, "A0101");
        waitFor("the bin confirmed", () -> text(a, R.id.orderno_binno).isEmpty());

        scan(a, R.id.orderno_binno_boxno_edit, "PKG261200100002");
        // Scanning the order's last carton opens the pallet's bin dialog. Entering P0002 there
        // ends pallet CP000002 holding both cartons.
        AlertDialog pallet = waitForTitled("請掃描儲位");
        field(shadowOf(pallet).getView()).setText("P0002");
        pallet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("板号：CP000002");
        assertEquals("P0002", Db.value("SELECT BinNo FROM PickPallets WHERE CPkgID = 'CP000002'"));
        assertEquals(2L, ((Number) Db.value("SELECT COUNT(*) FROM PickPackages WHERE PalletID = 'CP000002'")).longValue());
    }

    @Test
    public void poOrdersComeFromTheSchedulingService() {
        PickSplitGoodsActivity a = open("PO2612004");
        scan(a, R.id.orderno_binno_boxno_edit, "PO2612004");
        // PO orders load the same way; this one has a single carton and loading number LD2612004.
        waitFor("the work order's cartons", () -> boxes(a) == 1);
        assertEquals("LD2612004", text(a, R.id.scanboxpremin));
        scan(a, R.id.orderno_binno_boxno_edit, "PKG261200400001");
        waitFor("the carton saved", () -> "Y".equals(pickFlag("PKG261200400001")));
    }

    @Test
    public void wrongOrderCartonOrBinIsRefused() {
        // An empty order number starts the screen with nothing loaded, so the first scans exercise
        // refusals.
        PickSplitGoodsActivity a = open("");
        scan(a, R.id.orderno_binno_boxno_edit, "ABC");
        waitForAlert("Pls Scan SXT or Avnet TXT！");
        scan(a, R.id.orderno_binno_boxno_edit, "SXT2612999");
        // An unknown SXT number raises no alert; the list just gets an adapter with no rows, so
        // the wait is for the adapter before the count is checked.
        waitFor("the unknown order answered", () -> ((ListView) a.findViewById(R.id.receivingbox_Scan_list)).getAdapter() != null);
        assertEquals(0, boxes(a));

        scan(a, R.id.orderno_binno_boxno_edit, "SXT2612001");
        waitFor("the order's cartons", () -> boxes(a) == 2);
        scan(a, R.id.orderno_binno_boxno_edit, "PKG261200200001");
        // This carton belongs to another order, so it is refused here and stays unpicked.
        waitForAlert("此箱号不属于当前操作单号！");
        assertEquals("N", pickFlag("PKG261200200001"));

        scan(a, R.id.orderno_binno_boxno_edit, "PKG261200100001");
        waitFor("the carton saved", () -> "Y".equals(pickFlag("PKG261200100001")));
        scan(a, R.id.orderno_binno, "B0101");
        // A wrong bin both raises an alert and writes an alarm row whose remark is the scanned
        // bin; the row is awaited separately from the alert.
        waitForAlert("储位不正确！");
        waitFor("the wrong bin reported", () -> ((Number) Db.value("SELECT COUNT(*) FROM TruckAlarms WHERE Remark = 'B0101'")).intValue() == 1);
    }

    @Test
    public void equipmentIsBorrowedForTheOrderAndReturnedAtItsEnd() {
        PickSplitGoodsActivity a = open("SXT2612002");
        scan(a, R.id.orderno_binno_boxno_edit, "SXT2612002");
        // Order SXT2612002 asks for equipment before picking; entering FL01 records an open loan
        // under alice.
        AlertDialog borrow = waitForTitled("设备使用提醒");
        field(shadowOf(borrow).getView()).setText("FL01");
        borrow.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the loan", () -> "alice".equals(Db.value("SELECT ScanBy FROM EquipmentLoans WHERE Device = 'FL01' AND Returned = 'N'")));

        scan(a, R.id.orderno_binno_boxno_edit, "PKG261200200001");
        // Its carton opens the return dialog, and the bin A0201 entered there closes the loan by
        // setting Returned to Y.
        AlertDialog giveBack = waitForTitled("归还设备提醒");
        field(shadowOf(giveBack).getView()).setText("A0201");
        giveBack.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the return", () -> "Y".equals(Db.value("SELECT Returned FROM EquipmentLoans WHERE Device = 'FL01'")));
    }
}
