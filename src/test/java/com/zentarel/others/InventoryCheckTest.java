/*
 * Tests the stock-count screen, opened through the older menu. One input field takes, in turn, a
 * job number, a bin in that job and the package expected there, with cartons and quantity typed
 * before the package scan. A counted package writes its figures to InventoryLines, moves the
 * counted/total figure on and clears the package details. Counting the last open line closes the
 * job and restarts the screen. Unknown or closed jobs, bins outside the job, missing fields and
 * wrong packages are refused.
 */
package com.zentarel.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zentarel.newpda.Inventroy_Check;
import com.zentarel.newpda.R;

import java.util.Arrays;

import org.junit.Test;

public class InventoryCheckTest extends OthersTestBase {

    /**
     * fromOlderMenu also saves the user's hub and menu codes in preferences, so the screen opens
     * with them.
     */
    private static Inventroy_Check open() {
        return fromOlderMenu("alice", R.id.second_layout_Inventroy_Check, Inventroy_Check.class);
    }

    /**
     * Loads the open job and then scans the given bin. It waits after each scan because both
     * lookups reply asynchronously, and a bin scan sent before the job is shown would not belong
     * to a job.
     */
    private static Inventroy_Check atBin(String bin) {
        Inventroy_Check a = open();
        scan(a, R.id.inventroy_check_edit, "IJ2612190001");
        waitFor("the job", () -> text(a, R.id.inventroy_check_item_left_jobno).equals("IJ2612190001"));
        scan(a, R.id.inventroy_check_edit, bin);
        waitFor("the bin's package", () -> text(a, R.id.inventroy_check_item_left_Loc).equals(bin));
        return a;
    }

    @Test
    public void jobThenBinThenCountedPackageRecordsTheCount() {
        Inventroy_Check a = open();
        scan(a, R.id.inventroy_check_edit, "IJ2612190001");
        waitFor("the job", () -> text(a, R.id.inventroy_check_item_left_jobno).equals("IJ2612190001"));
        // The figure is counted lines over the job's lines: 0 of 3.
        assertEquals("0/3", text(a, R.id.inventroy_check_edit_no));
        assertEquals("請掃描Bin位", text(a, R.id.inventroy_check_tip));
        scan(a, R.id.inventroy_check_edit, "M-02-01");
        waitFor("the bin's package", () -> text(a, R.id.inventroy_check_item_left_PN).equals("BRK-AL-2040"));
        assertEquals("60", text(a, R.id.inventroy_check_item_left_Locs));
        type(a, R.id.inventroy_check_item_left_ctns, "2");
        type(a, R.id.inventroy_check_item_left_qty, "58");
        scan(a, R.id.inventroy_check_edit, "PKG51003");
        // One counted package turns 0/3 into 1/3, and the tip now names that package.
        waitFor("the count", () -> text(a, R.id.inventroy_check_edit_no).equals("1/3"));
        assertEquals("已盤 PKG51003，請掃描Bin位", text(a, R.id.inventroy_check_tip));
        assertEquals("", text(a, R.id.inventroy_check_item_left_PN));
        // count reads the single value and turns it into an int, so here it returns the line's
        // CountQty, 58, rather than a row count.
        assertEquals(58, count("SELECT CountQty FROM InventoryLines WHERE PackageID = 'PKG51003' AND CountCtns = 2 AND ScanBy = 'alice'"));
        a.findViewById(R.id.inventroy_check_Scaned_List).performClick();
        waitFor("counted list", () -> rows(a, R.id.inventroy_check_Scan_List).size() == 1);
        assertEquals(Arrays.asList("M-02-01 BRK-AL-2040 58"), rows(a, R.id.inventroy_check_Scan_List));
        a.findViewById(R.id.inventroy_check_Unscanned_List_text).performClick();
        // One of the three lines is counted, so the uncounted list holds the other two.
        waitFor("uncounted list", () -> rows(a, R.id.inventroy_check_Unscanned_list).size() == 2);
    }

    @Test
    public void countingTheLastPackageClosesTheJobAndStartsAfresh() {
        // Marks M-01-01's lines as already counted, written straight to the database, so the scan
        // of PKG51003 is expected to finish the job.
        standin.Db.exec("UPDATE InventoryLines SET CountCtns = 4, CountQty = 400, ScanBy = 'bob' WHERE BinNo = 'M-01-01'");
        Inventroy_Check a = atBin("M-02-01");
        type(a, R.id.inventroy_check_item_left_ctns, "2");
        type(a, R.id.inventroy_check_item_left_qty, "60");
        scan(a, R.id.inventroy_check_edit, "PKG51003");
        // Instead of moving the counter on, the screen starts a new copy of itself and finishes,
        // and the job's Status becomes Closed.
        Intent next = waitForStarted(a);
        assertEquals(Inventroy_Check.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("Closed", value("SELECT Status FROM InventoryJobs WHERE JobNo = 'IJ2612190001'"));
    }

    @Test
    public void unknownOrClosedJobAndABinOutsideTheJobAreRefused() {
        Inventroy_Check a = open();
        scan(a, R.id.inventroy_check_edit, "IJ0000");
        waitForToast("工作單 IJ0000 不存在");
        scan(a, R.id.inventroy_check_edit, "IJ2612010001");
        waitForToast("工作單 IJ2612010001 已盤點完成");
        scan(a, R.id.inventroy_check_edit, "IJ2612190001");
        waitFor("the job", () -> text(a, R.id.inventroy_check_item_left_jobno).equals("IJ2612190001"));
        scan(a, R.id.inventroy_check_edit, "M-01-02");
        // A bin that is not in the job, or is already counted, is refused, and the bin field stays
        // empty.
        waitForToast("Bin位 M-01-02 不在工作單 IJ2612190001 或已盤完");
        assertEquals("", text(a, R.id.inventroy_check_item_left_Loc));
    }

    @Test
    public void packageNeedsQtyAndCartonsAndMustBeTheExpectedOne() {
        Inventroy_Check a = atBin("M-01-01");
        scan(a, R.id.inventroy_check_edit, "PKG51001");
        // Without a quantity, the package scan is refused with a tip. The tip is checked without
        // waiting, so this check runs before any lookup.
        assertEquals(a.getString(R.string.scan_Qty_tip), text(a, R.id.inventroy_check_tip));
        type(a, R.id.inventroy_check_item_left_qty, "400");
        scan(a, R.id.inventroy_check_edit, "PKG51001");
        // With a quantity but no cartons, the cartons tip is shown instead.
        assertEquals(a.getString(R.string.scan_Ctns_tip), text(a, R.id.inventroy_check_tip));
        type(a, R.id.inventroy_check_item_left_ctns, "4");
        scan(a, R.id.inventroy_check_edit, "PKG51002");
        // Even with both fields filled, a package other than the bin's expected one is refused.
        assertEquals(a.getString(R.string.invalidPID), text(a, R.id.inventroy_check_tip));
        // The lowercase ID is accepted, so the match ignores case. PKG51002 stays uncounted.
        scan(a, R.id.inventroy_check_edit, "pkg51001");
        waitFor("the count", () -> text(a, R.id.inventroy_check_edit_no).equals("1/3"));
        assertEquals(0, count("SELECT COUNT(*) FROM InventoryLines WHERE PackageID = 'PKG51002' AND ScanBy IS NOT NULL"));
    }
}
