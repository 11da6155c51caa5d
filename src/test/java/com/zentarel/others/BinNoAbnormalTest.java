/*
 * Tests the bin-correction screen, started directly. A package scan fills in the package's current
 * bin, and a valid target bin moves the package, logs an Abnormal move with the user and device,
 * and closes the screen. Unknown packages or bins show the server's message in a dialog and leave
 * both the screen and the data unchanged. The search button lists the empty bins of the hub saved
 * in preferences.
 */
package com.zentarel.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentarel.newpda.BinNoAbnormal_ScanActivity;
import com.zentarel.newpda.R;

import org.junit.Test;

public class BinNoAbnormalTest extends OthersTestBase {

    @Test
    public void packageThenRightBinCorrectsItsBinAndCloses() {
        loggedIn("alice", "PDA01");
        BinNoAbnormal_ScanActivity a = start(BinNoAbnormal_ScanActivity.class);
        scan(a, R.id.moving_scan_item_PKG_ID, "PKG51003");
        // Waiting on the From field confirms that the package lookup has replied before the target
        // bin is scanned.
        waitFor("its bin", () -> text(a, R.id.moving_scan_item_From).equals("M-02-01"));
        scan(a, R.id.moving_scan_item_To_Loc, "M-02-02");
        waitFor("the screen to close", a::isFinishing);
        assertEquals("M-02-02", value("SELECT BinNo FROM RcvPackages WHERE PackageID = 'PKG51003'"));
        assertEquals(1, count("SELECT COUNT(*) FROM BinMoves WHERE PackageID = 'PKG51003' AND BinFrom = 'M-02-01'"
                + " AND Kind = 'Abnormal' AND ScanBy = 'alice' AND Device = 'PDA01'"));
    }

    @Test
    public void unknownPackageOrBinShowsTheServerMessageAndStays() {
        loggedIn("alice", "PDA01");
        BinNoAbnormal_ScanActivity a = start(BinNoAbnormal_ScanActivity.class);
        scan(a, R.id.moving_scan_item_PKG_ID, "PKG00000");
        waitForDialog("箱號 PKG00000 不存在");
        scan(a, R.id.moving_scan_item_PKG_ID, "PKG51003");
        waitFor("its bin", () -> text(a, R.id.moving_scan_item_From).equals("M-02-01"));
        scan(a, R.id.moving_scan_item_To_Loc, "ZZ-99");
        waitForDialog("Bin位 ZZ-99 不存在");
        // The refused bin keeps the screen open, and the package stays in its old bin.
        assertFalse(a.isFinishing());
        assertEquals("M-02-01", value("SELECT BinNo FROM RcvPackages WHERE PackageID = 'PKG51003'"));
    }

    @Test
    public void availableBinsListsTheEmptyBinsOfTheHub() {
        loggedIn("alice", "PDA01");
        // The hub code is saved before the screen starts, so the bin search can read it. commit
        // writes synchronously, so the value is already there when the activity is created.
        context().getSharedPreferences("User", 0).edit().putString("HubCode", "HKG").commit();
        BinNoAbnormal_ScanActivity a = start(BinNoAbnormal_ScanActivity.class);
        a.findViewById(R.id.moving_scan_btnsearch_list).performClick();
        waitFor("the bins", () -> !rows(a, R.id.moving_scan_searchlist_ID).isEmpty());
        // Only these three bins are expected, in this order.
        assertEquals(java.util.Arrays.asList("FG-01", "M-01-02", "M-02-02"), rows(a, R.id.moving_scan_searchlist_ID));
        assertTrue(a.findViewById(R.id.moving_scan_searchlist_ID).isShown());
    }
}
