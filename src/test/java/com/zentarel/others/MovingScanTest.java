/*
 * Tests the single-package move screen, opened through the older menu. The user field starts
 * filled from the login. A package scan and then a target bin scan move the package, log a Move
 * with the user and device, and clear the fields. Refusals of packages, bins, users and devices
 * show the server's message. An open forklift loan interrupts the package scan with a reminder
 * dialog, which takes a return bin and keeps asking until the bin is valid.
 */
package com.zentarel.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zentarel.newpda.BinNoQrCodeOpenClose;
import com.zentarel.newpda.Moving_ScanActivity;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Db;

public class MovingScanTest extends OthersTestBase {

    private static Moving_ScanActivity open() {
        return fromOlderMenu("alice", R.id.second_layout_moving, Moving_ScanActivity.class);
    }

    @Test
    public void packageThenBinMovesThePackage() {
        Moving_ScanActivity a = open();
        assertEquals("alice", text(a, R.id.receiving_scan_user));
        scan(a, R.id.moving_scan_item_PKG_ID, "PKG51003");
        waitFor("its bin", () -> text(a, R.id.moving_scan_item_From).equals("M-02-01"));
        scan(a, R.id.moving_scan_item_To_Loc, "M-02-02");
        waitForToast(a.getString(R.string.resultmove));
        // Both fields are cleared after a successful move, ready for the next package.
        assertEquals("", text(a, R.id.moving_scan_item_PKG_ID));
        assertEquals("", text(a, R.id.moving_scan_item_From));
        assertEquals("M-02-02", value("SELECT BinNo FROM RcvPackages WHERE PackageID = 'PKG51003'"));
        assertEquals(1, count("SELECT COUNT(*) FROM BinMoves WHERE PackageID = 'PKG51003' AND BinFrom = 'M-02-01' AND BinTo = 'M-02-02'"
                + " AND Kind = 'Move' AND ScanBy = 'alice' AND Device = 'PDA01'"));
    }

    @Test
    public void unknownPackageOrBinOrTheBinItIsAlreadyInAreRefused() {
        Moving_ScanActivity a = open();
        scan(a, R.id.moving_scan_item_PKG_ID, "PKG00000");
        waitForDialog("箱號 PKG00000 不存在");
        scan(a, R.id.moving_scan_item_PKG_ID, "PKG51003");
        waitFor("its bin", () -> text(a, R.id.moving_scan_item_From).equals("M-02-01"));
        scan(a, R.id.moving_scan_item_To_Loc, "M-02-01");
        waitForDialog("箱號 PKG51003 已在 Bin位 M-02-01");
        scan(a, R.id.moving_scan_item_To_Loc, "ZZ-99");
        waitForCryToast("Bin位 ZZ-99 不存在");
        assertEquals(0, count("SELECT COUNT(*) FROM BinMoves"));
    }

    @Test
    public void unknownUserOrInactiveDeviceShowTheServerMessage() {
        Moving_ScanActivity a = open();
        // Scanning into the user and device fields checks them, and a refusal shows the server's
        // message in a dialog.
        scan(a, R.id.receiving_scan_user, "zed");
        waitForDialog("用戶 zed 不存在");
        scan(a, R.id.receiving_scan_device, "PDA09");
        waitForDialog("設備 PDA09 未登記或已停用");
    }

    @Test
    public void aForkliftStillHeldIsAskedBackAndReturnedToTheScannedBin() {
        // Inserts an open loan of FL21 for the logged-in user, which is what brings up the return
        // reminder on the next package scan.
        Db.exec("INSERT INTO EquipmentLoans (Device, ScanBy, OrderNo) VALUES ('FL21', 'alice', '')");
        Moving_ScanActivity a = open();
        scan(a, R.id.moving_scan_item_PKG_ID, "PKG51003");
        // getTitle returns a CharSequence, so it is turned into a String before being compared.
        waitFor("the reminder", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "仍在使用設備 叉車21號，請先歸還".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // An unknown return bin changes the reminder's title and leaves the loan open.
        returnTo("ZZ-99");
        waitFor("the reminder again", () -> "儲位 ZZ-99 不存在，請重新掃描歸還儲位".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        returnTo("M-01-02");
        // A valid bin sets Returned to Y and saves the bin as ReturnBin.
        waitFor("the forklift returned", () -> "Y".equals(value("SELECT Returned FROM EquipmentLoans WHERE Device = 'FL21'")));
        assertEquals("M-01-02", value("SELECT ReturnBin FROM EquipmentLoans WHERE Device = 'FL21'"));
    }

    /** Types the return bin into the reminder and taps its "扫描储位" button. */
    private static void returnTo(String bin) {
        // Works on the latest alert dialog, and the cast expects its custom view to be the
        // EditText itself.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(bin);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, so the dialog's reply is under way before the caller
        // waits.
        idle();
    }

    @Test
    public void qrCodeButtonOpensTheBinQrCodeScreen() {
        Moving_ScanActivity a = open();
        a.findViewById(R.id.btn_sacnqrcode).performClick();
        // waitForStarted returns the intent the button started, and its component must be the QR
        // code screen.
        assertEquals(BinNoQrCodeOpenClose.class.getName(), waitForStarted(a).getComponent().getClassName());
    }
}
