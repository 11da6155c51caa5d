/*
 * Covers the Shippingzc loading screen, where starting a load also lends a forklift and ending it
 * returns one. Scanning an order opens a PDALoading operation and asks for equipment. An
 * unlendable device re-prompts, and a lent one becomes an open EquipmentLoans row. Scanning
 * operationend closes the operation and asks for a return bin, re-prompting on an unknown bin.
 * Further tests cover refused codes and unknown user or device scans.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingzc;

import org.junit.Test;

public class ShippingzcTest extends ShippingScreenTestBase {

    @Test
    public void loadingStartsWithAForkliftAndEndsReturningIt() {
        loggedIn("alice", "PDA01");
        Shippingzc a = fromHub(Shippingzc.class);
        scan(a, R.id.orderno_binno_boxno_edit, "TXT2612120001");
        AlertDialog borrow = waitForDialog("设备使用提醒");
        // The operation row already exists while the equipment dialog is still open.
        assertEquals("1", operations("PDALoading", "TXT2612120001", ""));
        assertEquals("TXT2612120001", text(a, R.id.orderno_oxt));
        // FL99 is refused with a fresh prompt. Answering that prompt with FL11 records an
        // unreturned loan to alice.
        answer(borrow, "FL99", OK);
        AlertDialog again = waitForDialog("設備 FL99 不可借用，請重新掃描");
        answer(again, "FL11", OK);
        waitFor("forklift lent", () -> count("EquipmentLoans WHERE Device = 'FL11' AND ScanBy = 'alice' AND Returned = 'N'").equals("1"));
        settle();

        scan(a, R.id.orderno_binno_boxno_edit, "operationend");
        waitForToast("TXT2612120001 裝車完成");
        assertEquals("1", operations("PDALoading", "TXT2612120001", "NOT"));
        assertEquals("", text(a, R.id.orderno_oxt));
        // The return prompt rejects Z9999 with a new prompt, and A0101 then marks the FL11 loan
        // returned to that bin.
        answer(waitForDialog("归还设备提醒"), "Z9999", OK);
        answer(waitForDialog("儲位 Z9999 不存在，請重新掃描歸還儲位"), "A0101", OK);
        waitFor("forklift returned", () -> count("EquipmentLoans WHERE Device = 'FL11' AND Returned = 'Y' AND ReturnBin = 'A0101'").equals("1"));
    }

    @Test
    public void wrongCodesAreRefused() {
        loggedIn("alice", "PDA01");
        Shippingzc a = fromHub(Shippingzc.class);
        // operationend scanned with no load open is refused as an invalid truck number.
        scan(a, R.id.orderno_binno_boxno_edit, "operationend");
        waitForDialog("無效的TruckNo");
        dismissLatest();
        scan(a, R.id.orderno_binno_boxno_edit, "TXT9999999999");
        waitFor("field cleared", () -> text(a, R.id.orderno_binno_boxno_edit).isEmpty());
        waitFor("equipment asked", () -> count("ShippingOperations").equals("0"));
        assertEquals("0", count("ShippingOperations"));
        // A further order scan is answered with a dialog asking for operationend before the next
        // order.
        scan(a, R.id.orderno_binno_boxno_edit, "TXT2612120002");
        waitForDialog("請operationend繼續掃描下一單");
    }

    @Test
    public void unknownUserOrDeviceIsShown() {
        loggedIn("alice", "PDA01");
        Shippingzc a = fromHub(Shippingzc.class);
        scan(a, R.id.receiving_scan_user, "nobody");
        waitForDialog("用戶 nobody 不存在");
        dismissLatest();
        // Empties the device field before PDA09 is scanned into it.
        type(a, R.id.receiving_scan_device, "");
        scan(a, R.id.receiving_scan_device, "PDA09");
        waitForDialog("設備 PDA09 未登記或已停用");
    }
}
