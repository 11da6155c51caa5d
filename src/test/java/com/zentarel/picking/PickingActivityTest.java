/*
 * Tests the loading-number picking screen opened from the Picking hub. Scanning a loading number
 * shows its truck order, package count and pending receiving notes. Each package scan marks the
 * package picked and shows its receiving note, and the last one submits the order and restarts the
 * screen. Unknown loading numbers and foreign or repeated packages are refused, and a second tile
 * opens a plain screen that starts nothing.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zentarel.newpda.PickingActivity;
import com.zentarel.newpda.PickingActivitys;
import com.zentarel.newpda.R;

import org.junit.Test;

import standin.Db;

public class PickingActivityTest extends PickingScreenTestBase {

    /**
     * Reads the picked flag from TruckPackages, the table this screen writes, not the PickPackages
     * table that pickFlag reads.
     */
    private static String picked(String pkg) {
        return String.valueOf(Db.value("SELECT Picked FROM TruckPackages WHERE PackageID = ?", pkg));
    }

    @Test
    public void picksTheLoadingsPackagesUntilTheOrderIsCompleteAndStartsAfresh() {
        loggedIn("alice", "PDA01");
        PickingActivity a = fromHub(PickingActivity.class);
        scan(a, R.id.picking_item_edit, "LD26120201");
        // The three packages span two receiving notes, and the note list shrinks once all of a
        // note's packages are picked.
        waitFor("the receiving notes left", () -> rowCount(a, R.id.picking_list) == 2);
        assertEquals("T261201101", text(a, R.id.picking_item_left_Ship));
        assertEquals("0/3", text(a, R.id.picking_item_left_Ships));

        scan(a, R.id.picking_item_edit, "PKG26120101");
        waitFor("the package's receiving note", () -> text(a, R.id.picking_item_edit_no).equals("1/3"));
        assertEquals("RXT26110001", text(a, R.id.picking_item_left_Rcv));
        assertEquals("2", text(a, R.id.picking_item_left_Rcv_qty));
        assertEquals("Y", picked("PKG26120101"));

        scan(a, R.id.picking_item_edit, "PKG26120102");
        waitFor("the second package", () -> text(a, R.id.picking_item_edit_no).equals("2/3"));
        waitFor("one receiving note left", () -> rowCount(a, R.id.picking_list) == 1);
        scan(a, R.id.picking_item_edit, "PKG26120103");
        // The third package completes 3/3, so the screen starts a fresh copy of itself and toasts
        // the submission.
        assertEquals(PickingActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        waitForToast("揀貨:T261201101\n 已提交");
        assertEquals("Y", picked("PKG26120103"));
    }

    @Test
    public void unknownLoadingNoAndWrongOrRepeatedPackagesAreRefused() {
        loggedIn("alice", "PDA01");
        PickingActivity a = fromHub(PickingActivity.class);
        scan(a, R.id.picking_item_edit, "LD99999999");
        waitForToast("裝貨號碼 LD99999999 不存在");
        assertEquals("", text(a, R.id.picking_item_left_Ship));

        scan(a, R.id.picking_item_edit, "LD26120201");
        waitFor("the order", () -> text(a, R.id.picking_item_left_Ship).equals("T261201101"));
        scan(a, R.id.picking_item_edit, "PKG26120201");
        waitForToast("箱號 PKG26120201 不屬於 T261201101");
        scan(a, R.id.picking_item_edit, "PKG26120101");
        waitFor("the package", () -> text(a, R.id.picking_item_edit_no).equals("1/3"));
        scan(a, R.id.picking_item_edit, "PKG26120101");
        waitForToast("箱號 PKG26120101 已揀貨");
        // Refused scans write nothing: the foreign package is still N.
        assertEquals("N", picked("PKG26120201"));
    }

    @Test
    public void pickingsTileOpensThePlainPickingScreen() {
        PickingActivitys a = fromHub(PickingActivitys.class);
        assertEquals("揀貨", visibleTexts(a.getWindow().getDecorView()).get(0));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
