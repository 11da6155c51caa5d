/*
 * Exercises the batch putaway screen that is opened from the Others menu. Package IDs scanned into
 * one field build up a list, a pallet-end scan moves focus to the bin field, and a bin scan puts
 * every listed package into that bin. The tests check the list, the toasts, and the RcvPackages
 * and BinMoves rows together. They also cover refused packages and bins, a repeated scan, and the
 * remove-one and remove-all buttons.
 */
package com.zentarel.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zentarel.newpda.Batch_LocationActivity;
import com.zentarel.newpda.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BatchLocationTest extends OthersTestBase {

    @Test
    public void packagesThenPalletEndThenBinPutsThemAllInTheBin() {
        loggedIn("alice", "PDA01");
        Batch_LocationActivity a = fromOthersMenu(Batch_LocationActivity.class);
        scan(a, R.id.multi_pid__location_item_PKG_ID, "PKG51004");
        // Rows appear only after the lookup replies, so each scan waits for the row count to grow
        // before the next scan is made.
        waitFor("first package listed", () -> rows(a, R.id.multi_pid__location_operate_list_ID).size() == 1);
        scan(a, R.id.multi_pid__location_item_PKG_ID, "PKG51005");
        waitFor("second package listed", () -> rows(a, R.id.multi_pid__location_operate_list_ID).size() == 2);
        assertEquals(Arrays.asList("PKG51004", "PKG51005"), rows(a, R.id.multi_pid__location_operate_list_ID));
        // The pallet-end marker goes into the package field, not the bin field. It is lowercase
        // here and uppercase in the next test, so the screen is expected to match it regardless of
        // case.
        scan(a, R.id.multi_pid__location_item_PKG_ID, "pallet end");
        assertTrue(a.findViewById(R.id.multi_pid__location_operate_binno).hasFocus());
        scan(a, R.id.multi_pid__location_operate_binno, "FG-01");
        waitForToast(a.getString(R.string.updatebatch));
        // A successful putaway empties the list, so the same packages cannot be submitted twice.
        assertTrue(rows(a, R.id.multi_pid__location_operate_list_ID).isEmpty());
        // Both listed packages are expected to be in the bin, and each is expected to have its own
        // BatchPutaway move by the logged-in user: 2 and 2.
        assertEquals(2, count("SELECT COUNT(*) FROM RcvPackages WHERE BinNo = 'FG-01' AND PackageID IN ('PKG51004', 'PKG51005')"));
        assertEquals(2, count("SELECT COUNT(*) FROM BinMoves WHERE BinTo = 'FG-01' AND Kind = 'BatchPutaway' AND ScanBy = 'alice'"));
    }

    @Test
    public void unknownPackageOrBinIsRefusedAndARescanIsListedOnce() {
        loggedIn("alice", "PDA01");
        Batch_LocationActivity a = fromOthersMenu(Batch_LocationActivity.class);
        scan(a, R.id.multi_pid__location_item_PKG_ID, "PKG99999");
        // An unknown package is refused with a toast that names it, and it adds no row.
        waitForToast("箱號 PKG99999 不存在");
        assertTrue(rows(a, R.id.multi_pid__location_operate_list_ID).isEmpty());
        scan(a, R.id.multi_pid__location_item_PKG_ID, "PKG51004");
        waitFor("package listed", () -> rows(a, R.id.multi_pid__location_operate_list_ID).size() == 1);
        scan(a, R.id.multi_pid__location_item_PKG_ID, "PKG51004");
        // A repeated scan adds no row, so waiting on the row count would pass at once. Waiting for
        // its loading dialog to close makes sure the reply was handled before the list is checked.
        waitForLoadingDialogGone();
        scan(a, R.id.multi_pid__location_item_PKG_ID, "PALLET END");
        scan(a, R.id.multi_pid__location_operate_binno, "ZZ-99");
        waitForToast("Bin位 ZZ-99 不存在");
        // A refused bin leaves the list as it was and the package's BinNo still empty.
        assertEquals(Arrays.asList("PKG51004"), rows(a, R.id.multi_pid__location_operate_list_ID));
        assertEquals("", value("SELECT BinNo FROM RcvPackages WHERE PackageID = 'PKG51004'"));
    }

    @Test
    public void aTappedPackageOrAllOfThemAreTakenOffTheList() {
        loggedIn("alice", "PDA01");
        Batch_LocationActivity a = fromOthersMenu(Batch_LocationActivity.class);
        // With nothing listed or selected, remove-one only shows the no_remove toast.
        a.findViewById(R.id.multi_pid__location_operate_removeone).performClick();
        assertEquals(a.getString(R.string.no_remove), ShadowToast.getTextOfLatestToast());
        scan(a, R.id.multi_pid__location_item_PKG_ID, "PKG51004");
        waitFor("first package listed", () -> rows(a, R.id.multi_pid__location_operate_list_ID).size() == 1);
        scan(a, R.id.multi_pid__location_item_PKG_ID, "PKG51005");
        waitFor("second package listed", () -> rows(a, R.id.multi_pid__location_operate_list_ID).size() == 2);
        // Lets the list lay out its rows before the tap. Tapping position 0 selects PKG51004, so
        // remove-one takes that package and leaves PKG51005.
        idle();
        shadowOf((ListView) a.findViewById(R.id.multi_pid__location_operate_list_ID)).performItemClick(0);
        a.findViewById(R.id.multi_pid__location_operate_removeone).performClick();
        assertEquals(Arrays.asList("PKG51005"), rows(a, R.id.multi_pid__location_operate_list_ID));
        a.findViewById(R.id.multi_pid__location_operate_removeall).performClick();
        assertTrue(rows(a, R.id.multi_pid__location_operate_list_ID).isEmpty());
        // After remove-all nothing is selected, so remove-one again gives no_remove.
        a.findViewById(R.id.multi_pid__location_operate_removeone).performClick();
        assertEquals(a.getString(R.string.no_remove), ShadowToast.getTextOfLatestToast());
        // A bin scan with an empty list is refused, and no BinMoves row is written.
        scan(a, R.id.multi_pid__location_operate_binno, "FG-01");
        waitForToast("沒有可入庫的箱號");
        assertEquals(0, count("SELECT COUNT(*) FROM BinMoves"));
    }
}
