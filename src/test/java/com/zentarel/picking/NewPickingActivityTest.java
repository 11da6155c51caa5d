/*
 * Tests the truck-order picking screen started from the first screen's picking button. A truck
 * order is scanned first. Whole packages are then picked with one scan, while split packages need
 * each part's label, a carton count and a per-carton quantity until the package total is reached.
 * Other tests cover removing split lines, the part picker, and refused users, devices, orders,
 * packages, parts and quantities.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.zentarel.newpda.NewPickingActivity;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Db;

/** NewPickingActivity is started by FirstActivity's picking button (no extras). */
public class NewPickingActivityTest extends PickingScreenTestBase {

    /**
     * The tip line carries both the screen's prompts and its refusal messages, so several tests
     * wait on it.
     */
    private static String tip(Activity a) {
        return text(a, R.id.newPicking_tip);
    }

    /**
     * The user field must already read alice before any scan, so fromFirst has to leave that login
     * in place.
     */
    private static NewPickingActivity openTruck() {
        NewPickingActivity a = fromFirst(NewPickingActivity.class, R.id.picking);
        assertEquals("alice", text(a, R.id.receiving_scan_user));
        scan(a, R.id.newpicking_item_edit, "T261201103");
        waitFor("the truck order", () -> text(a, R.id.newpicking_item_left_Truck).equals("T261201103"));
        return a;
    }

    @Test
    public void picksWholePackagesAndCountsThePartsOfSplitOnesUntilTheOrderIsComplete() {
        NewPickingActivity a = openTruck();
        assertEquals("0/2", text(a, R.id.newpicking_item_edit_no));
        assertEquals(2, rowCount(a, R.id.newpicking_Unscanned_list));

        scan(a, R.id.newpicking_item_edit, "PKG26120302");
        // Whole package PKG26120302 is picked with one scan: the package count becomes 1/2 and its
        // total quantity shows 20.
        waitFor("the whole package picked", () -> text(a, R.id.newpicking_item_edit_no).equals("1/2"));
        assertEquals("20", text(a, R.id.newpicking_item_left_TQty));

        scan(a, R.id.newpicking_item_edit, "PKG26120301");
        waitFor("the split package", () -> tip(a).equals("請掃描料號"));
        assertEquals("A0201", text(a, R.id.newpicking_item_left_Truck_binNo));
        // The label's leading "1P" is stripped, leaving part PN-1001 in the field.
        scan(a, R.id.newpicking_item_left_Part, "1PPN-1001");
        waitFor("the part from its label", () -> text(a, R.id.newpicking_item_left_Part).equals("PN-1001"));
        type(a, R.id.newpicking_item_left_Ctns, "2");
        scan(a, R.id.newpicking_item_left_QTYbyCtn, "50");
        // Quantity is cartons times per-carton count: 2 × 50 = 100 of the package's 150, shown
        // both as 100/150 and as the running total.
        waitFor("100 of 150 counted", () -> text(a, R.id.newpicking_item_left_TQty).equals("100/150"));
        assertEquals("100", text(a, R.id.newpicking_item_left_allCount));

        scan(a, R.id.newpicking_item_left_Part, "1PPN-1002");
        waitFor("the part from its label", () -> text(a, R.id.newpicking_item_left_Part).equals("PN-1002"));
        type(a, R.id.newpicking_item_left_Ctns, "1");
        // The quantity is scanned here as "Q:50". With 1 carton it adds 50 and brings the package
        // to 150 of 150, which completes the order and clears the screen.
        scan(a, R.id.newpicking_item_left_QTYbyCtn, "Q:50");
        waitFor("the order complete and the screen cleared", () -> text(a, R.id.newpicking_item_left_Truck).isEmpty());
        assertEquals("請先掃描車次單號", tip(a));
        // After completion no package of the truck order is left unpicked, and the split package
        // holds two lines under alice, one for each part scanned.
        assertEquals(0, ((Number) Db.value("SELECT COUNT(*) FROM TruckPackages WHERE TruckOrder = 'T261201103' AND Picked = 'N'")).intValue());
        assertEquals(2, ((Number) Db.value("SELECT COUNT(*) FROM PickSplitLines WHERE PackageID = 'PKG26120301' AND ScanBy = 'alice'")).intValue());
    }

    @Test
    public void splitLinesCanBeListedAndRemovedOneOrAll() {
        NewPickingActivity a = openTruck();
        scan(a, R.id.newpicking_item_edit, "PKG26120301");
        waitFor("the split package", () -> tip(a).equals("請掃描料號"));
        scan(a, R.id.newpicking_item_left_Part, "1PPN-1002");
        waitFor("the part from its label", () -> text(a, R.id.newpicking_item_left_Part).equals("PN-1002"));
        // With no carton count typed, each scan of 10 adds exactly 10, giving 10/150 and then
        // 20/150 as two split lines.
        scan(a, R.id.newpicking_item_left_QTYbyCtn, "10");
        waitFor("10 counted", () -> text(a, R.id.newpicking_item_left_TQty).equals("10/150"));
        scan(a, R.id.newpicking_item_left_QTYbyCtn, "10");
        waitFor("20 counted", () -> text(a, R.id.newpicking_item_left_TQty).equals("20/150"));

        a.findViewById(R.id.newpicking_Split).performClick();
        waitFor("the split list", () -> rowCount(a, R.id.newpicking_Split_List) == 2);
        // Choice 0 removes only the tapped line, leaving one of the two rows in the table.
        remove(a, 0);
        waitFor("one line removed", () -> tip(a).equals("已移除 1 筆"));
        assertEquals(1, ((Number) Db.value("SELECT COUNT(*) FROM PickSplitLines")).intValue());
        // Choice 1 removes every line, after which the reloaded list is empty and the tip reports
        // that.
        remove(a, 1);
        waitFor("all removed and the list reloaded", () -> tip(a).equals("派車單 T261201103 沒有拆箱記錄"));
        assertEquals(0, ((Number) Db.value("SELECT COUNT(*) FROM PickSplitLines")).intValue());
    }

    /** Taps the first split line and confirms Remove (choice 0) or Remove All (choice 1). */
    private static void remove(NewPickingActivity a, int choice) {
        ListView list = (ListView) a.findViewById(R.id.newpicking_Split_List);
        // The row view is built from the adapter so that the click goes through the list's item
        // listener, as a real tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
        // Selects the choice on the dialog's item list before the positive button applies it.
        shadowOf(remove).clickOnItem(choice);
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void partListOffersThePartsOfTheSplitPackage() {
        NewPickingActivity a = openTruck();
        scan(a, R.id.newpicking_item_edit, "PKG26120301");
        waitFor("the split package", () -> tip(a).equals("請掃描料號"));
        a.findViewById(R.id.newpicking_item_left_Part_btn).performClick();
        // The part list lives in a popup window rather than among the activity's views, so it is
        // fetched with popupList and awaited.
        waitFor("the part list", () -> popupList(a, R.id.PN_list) != null);
        ListView parts = popupList(a, R.id.PN_list);
        assertEquals(2, parts.getAdapter().getCount());
        // Row 1 is the second of the package's two parts, PN-1002, and tapping it fills the part
        // field directly.
        parts.performItemClick(parts.getAdapter().getView(1, null, parts), 1, 1);
        assertEquals("PN-1002", text(a, R.id.newpicking_item_left_Part));
    }

    @Test
    public void unknownUserOrInactiveDeviceAreRefused() {
        NewPickingActivity a = fromFirst(NewPickingActivity.class, R.id.picking);
        scan(a, R.id.receiving_scan_user, "nobody");
        // An unknown user is refused with an alert, while an inactive device only raises a toast.
        waitForAlert("用戶 nobody 不存在");
        scan(a, R.id.receiving_scan_device, "PDA09");
        waitForToast("設備 PDA09 未登記或已停用");
    }

    @Test
    public void unknownTruckWrongPackagePartOrTooManyAreRefused() {
        NewPickingActivity a = fromFirst(NewPickingActivity.class, R.id.picking);
        scan(a, R.id.newpicking_item_edit, "T000000000");
        waitFor("unknown truck order", () -> tip(a).equals("派車單 T000000000 不存在"));
        scan(a, R.id.newpicking_item_edit, "T261201103");
        waitFor("the truck order", () -> text(a, R.id.newpicking_item_left_Truck).equals("T261201103"));
        scan(a, R.id.newpicking_item_edit, "PKG26120101");
        waitFor("package of another order", () -> tip(a).equals("箱號 PKG26120101 不屬於派車單 T261201103"));
        scan(a, R.id.newpicking_item_edit, "PKG26120301");
        waitFor("the split package", () -> tip(a).equals("請掃描料號"));
        scan(a, R.id.newpicking_item_left_Part, "PN-2001");
        waitFor("part of another package", () -> tip(a).equals("料號 PN-2001 不屬於箱號 PKG26120301"));
        scan(a, R.id.newpicking_item_left_Part, "1PPN-1002");
        waitFor("the part from its label", () -> text(a, R.id.newpicking_item_left_Part).equals("PN-1002"));
        scan(a, R.id.newpicking_item_left_QTYbyCtn, "51");
        // PN-1002 still needs 50, so 51 is refused and nothing is written to the split table.
        waitFor("too many", () -> tip(a).equals("數量超出，此料號尚需 50"));
        assertEquals(0, ((Number) Db.value("SELECT COUNT(*) FROM PickSplitLines")).intValue());
    }
}
