/*
 * Tests the ChilisinMove put-away screen. After an order number, each package scan raises a count
 * and shows its current bin, and a bin scan puts the counted packages away and resets the count.
 * CHL00000003 instead raises a titled input dialog, where its bin is typed and confirmed with
 * Enter. The refusal test checks a wrong-prefix order, an unknown order and a package from another
 * order.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.zentarel.newpda.ChilisinMove;
import com.zentarel.newpda.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChilisinMoveTest extends SpecialTestBase {

    @Test
    public void scannedPackagesArePutAwayAndAShippingPackageGetsItsOwnBin() {
        loggedIn("alice", "PDA01");
        ChilisinMove a = fromHub(ChilisinMove.class);
        scan(a, R.id.chilisn_rxt, "RXT2612CHL01");
        // The order scan has no visible result to wait on, so the test only settles before
        // scanning packages.
        settle();
        scan(a, R.id.chilisn_pkgid, "CHL00000001");
        waitFor("one scanned", () -> text(a, R.id.chilisn_num).equals("已掃1條"));
        assertEquals("RCV01", text(a, R.id.chilisn_frombino));
        scan(a, R.id.chilisn_pkgid, "CHL00000002");
        waitFor("two scanned", () -> text(a, R.id.chilisn_num).equals("已掃2條"));
        scan(a, R.id.chilisn_bin, "A0101");
        waitFor("put away", () -> text(a, R.id.chilisn_num).equals("已掃0條"));
        assertEquals(Arrays.asList("    CHL-PN-0402       PLT-CHL-01", "    CHL-PN-0402       PLT-CHL-01", "Y  CHL-PN-0603       PLT-CHL-02"),
                rows(a, R.id.chilisn_list));
        assertEquals(2L, value("SELECT COUNT(*) FROM CustomerPackages WHERE ReceivingNo = 'RXT2612CHL01' AND BinNo = 'A0101' AND PutBy = 'alice'"));

        scan(a, R.id.chilisn_pkgid, "CHL00000003");
        waitFor("bin prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "请输入:CHL00000003 上架储位".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) a.findViewById(R.id.chilisn_list);
        // The adapter is captured so that a new adapter instance shows the list was reloaded after
        // the bin is entered.
        Object before = list.getAdapter();
        EditText bin = (EditText) shadowOf(prompt).getView();
        bin.setText("B0201");
        // Enter on the dialog's own EditText submits the bin, and no button is pressed.
        bin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor("the order's last package put away", () -> list.getAdapter() != before);
        assertEquals("B0201", value("SELECT BinNo FROM CustomerPackages WHERE PackageID = 'CHL00000003' AND PutBy = 'alice'"));
        // The prompt is still the latest dialog, so no further dialog followed the put-away.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wrongOrderNumbersAndForeignPackagesAreRefused() {
        loggedIn("alice", "PDA01");
        ChilisinMove a = start(ChilisinMove.class);
        scan(a, R.id.chilisn_rxt, "PXT2612CHL01");
        waitForDialog("無效的作業單號");
        scan(a, R.id.chilisn_rxt, "RXT2612CHL99");
        // A well-formed but unknown order clears its field before the refusal dialog.
        waitFor("order cleared", () -> text(a, R.id.chilisn_rxt).isEmpty());
        waitForDialog("無效的作業單號");
        scan(a, R.id.chilisn_rxt, "RXT2612CHL01");
        settle();
        scan(a, R.id.chilisn_pkgid, "AOS00000001");
        waitForDialog("箱號 AOS00000001 不屬於 RXT2612CHL01");
        // The foreign package is not counted.
        assertEquals("已掃0條", text(a, R.id.chilisn_num));
    }
}
