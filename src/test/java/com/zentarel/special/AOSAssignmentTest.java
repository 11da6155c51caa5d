/*
 * Tests the AOSAssignment put-away screen. An order number is scanned, packages are collected with
 * a running count, and a bin scan puts every collected package into that bin and resets the count.
 * Progress reads put-away over total, and the list shows each pallet with a carton count. Other
 * tests cover refused orders, packages and bins, and check that a scanned user replaces the
 * logged-in one as the recorded putter.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;

import com.zentarel.SpecialCustomers.AOSAssignment;
import com.zentarel.newpda.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AOSAssignmentTest extends SpecialTestBase {

    @Test
    public void scannedPackagesArePutAwayInTheScannedBin() {
        loggedIn("alice", "PDA01");
        AOSAssignment a = fromHub(AOSAssignment.class);
        // Scanned in lower case, yet the put-away rows are later found under RXT2612AOS01.
        scan(a, R.id.aos_rxt, "rxt2612aos01");
        waitFor("order progress", () -> text(a, R.id.aos_frombino).equals("0/3"));
        scan(a, R.id.aos_pkgid, "AOS00000001");
        waitFor("one scanned", () -> text(a, R.id.aos_num).equals("已掃1條"));
        scan(a, R.id.aos_pkgid, "AOS00000002");
        waitFor("two scanned", () -> text(a, R.id.aos_num).equals("已掃2條"));
        scan(a, R.id.aos_bin, "A0101");
        // Two of the order's three packages are now in a bin, so progress moves from 0/3 to 2/3.
        waitFor("put away", () -> text(a, R.id.aos_frombino).equals("2/3"));
        assertEquals("已掃0條", text(a, R.id.aos_num));
        assertEquals(Arrays.asList("PLT-AOS-01       (CTN:2)", "PLT-AOS-02       (CTN:0)"), rows(a, R.id.aos_list));
        // Both packages carry A0101 and alice as putter.
        assertEquals(2L, value("SELECT COUNT(*) FROM CustomerPackages WHERE ReceivingNo = 'RXT2612AOS01' AND BinNo = 'A0101' AND PutBy = 'alice'"));
    }

    @Test
    public void unknownOrderForeignPackageAndBadBinsAreRefused() {
        loggedIn("alice", "PDA01");
        AOSAssignment a = start(AOSAssignment.class);
        scan(a, R.id.aos_rxt, "RXT2612XXX99");
        waitForDialog("無效的作業單號");
        scan(a, R.id.aos_rxt, "RXT2612AOS01");
        waitFor("order progress", () -> text(a, R.id.aos_frombino).equals("0/3"));
        scan(a, R.id.aos_pkgid, "AOS00000005");
        // AOS00000005 exists but belongs to another order, so the scan is refused and the count
        // stays unchanged.
        waitForDialog("箱號 AOS00000005 不屬於 RXT2612AOS01");
        scan(a, R.id.aos_pkgid, "AOS00000003");
        waitFor("one scanned", () -> text(a, R.id.aos_num).equals("已掃1條"));
        // A01 is refused at once. Z9999 first has its field emptied and is then refused with the
        // same dialog.
        scan(a, R.id.aos_bin, "A01");
        waitForDialog("無效的BinNo");
        scan(a, R.id.aos_bin, "Z9999");
        waitFor("server refusal", () -> text(a, R.id.aos_bin).isEmpty());
        waitForDialog("無效的BinNo");
        // AOS00000003 stays in RCV01, so a refused bin moves nothing.
        assertEquals("RCV01", value("SELECT BinNo FROM CustomerPackages WHERE PackageID = 'AOS00000003'"));
    }

    @Test
    public void scannedUserAndDeviceAreCheckedAndKept() {
        loggedIn("alice", "PDA01");
        AOSAssignment a = start(AOSAssignment.class);
        scan(a, R.id.receiving_scan_user, "nobody");
        waitForDialog("用戶 nobody 不存在");
        scan(a, R.id.receiving_scan_device, "PDA09");
        waitForDialog("設備 PDA09 未登記或已停用");
        // The refused device code is still shown, with a trailing semicolon.
        assertEquals("PDA09;", text(a, R.id.receiving_scan_device));
        scan(a, R.id.receiving_scan_user, "bob");
        waitFor("the user checked", () -> !ShadowDialog.getLatestDialog().isShowing());
        scan(a, R.id.aos_rxt, "RXT2612AOS01");
        waitFor("order progress", () -> text(a, R.id.aos_frombino).equals("0/3"));
        scan(a, R.id.aos_pkgid, "AOS00000003");
        waitFor("one scanned", () -> text(a, R.id.aos_num).equals("已掃1條"));
        scan(a, R.id.aos_bin, "A0102");
        waitFor("put away", () -> text(a, R.id.aos_frombino).equals("1/3"));
        // The put-away is recorded under bob, the scanned user, not under the logged-in alice.
        assertEquals("bob", value("SELECT PutBy FROM CustomerPackages WHERE PackageID = 'AOS00000003'"));
    }
}
