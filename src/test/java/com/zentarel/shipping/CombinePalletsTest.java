/*
 * Tests the screen that combines shipping cartons onto a new pallet. Cartons are scanned into one
 * field and listed, and a PALLET END scan then asks for a pallet type and size before the new
 * pallet id is shown. Each test logs in and starts the screen through open(). It then checks the
 * list, the toasts and the rows read through Db, including the lock that another order's carton
 * sets.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zentarel.AppTestBase;
import com.zentarel.newpda.Combine_PalletsActivity;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Db;

public class CombinePalletsTest extends AppTestBase {

    private Combine_PalletsActivity open() {
        loggedIn("alice", "PDA01");
        return start(Combine_PalletsActivity.class);
    }

    @Test
    public void combinesTwoCartonsOfAnOrderOntoANewPallet() {
        Combine_PalletsActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.combine_pallets_list_ID);
        scan(a, R.id.combine_pallets_item_PKG_ID, "PKG10001");
        waitFor("the first carton listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        scan(a, R.id.combine_pallets_item_PKG_ID, "PKG10002");
        waitFor("the second carton listed", () -> list.getAdapter().getCount() == 2);
        // PALLET END goes into the same package field, but it ends the carton list instead of
        // being looked up as a package.
        scan(a, R.id.combine_pallets_item_PKG_ID, "PALLET END");
        waitFor("the pallet type asked", () -> a.findViewById(R.id.combine_pallets_item_PLT_Type_ID).hasFocus());
        scan(a, R.id.combine_pallets_item_PLT_Type_ID, "STD");
        scan(a, R.id.combine_pallets_item_HUB_PLT_ID, "120x100");
        waitFor("the new pallet", () -> text(a, R.id.combine_pallets_item_New_PKG_ID).equals("CPKG10001"));
        // The types in these equals checks matter: the count is compared as a Long and the
        // quantity as an Integer, so a number of the other boxed type would not be equal.
        assertEquals(2L, Db.value("SELECT COUNT(*) FROM TruckPackages WHERE CombinedInto = 'CPKG10001'"));
        assertEquals(100, Db.value("SELECT Qty FROM TruckPackages WHERE PackageID = 'CPKG10001'"));
    }

    @Test
    public void refusesUnknownAndEmptyScansAndLocksAnotherOrdersCarton() {
        Combine_PalletsActivity a = open();
        // An empty scan is refused with the scan_PKG prompt.
        scan(a, R.id.combine_pallets_item_PKG_ID, "");
        waitForToast(a.getString(R.string.scan_PKG));
        scan(a, R.id.combine_pallets_item_PKG_ID, "PKG99999");
        waitForToast("箱號 PKG99999 不存在");
        scan(a, R.id.combine_pallets_item_PKG_ID, "PKG10001");
        waitFor("the first carton listed", () -> ((ListView) a.findViewById(R.id.combine_pallets_list_ID)).getAdapter() != null);
        // PKG10011 belongs to another truck order. Scanning it locks that order and does not add
        // the carton, so the list keeps its single carton.
        scan(a, R.id.combine_pallets_item_PKG_ID, "PKG10011");
        waitFor("the other order locked", () -> "Y".equals(Db.value("SELECT Locked FROM TruckOrders WHERE TruckOrder = 'T241205002'")));
        assertEquals(1, ((ListView) a.findViewById(R.id.combine_pallets_list_ID)).getAdapter().getCount());
    }

    @Test
    public void theLockOfAnotherOrdersCartonIsNotShownAsNoConnection() {
        Combine_PalletsActivity a = open();
        scan(a, R.id.combine_pallets_item_PKG_ID, "PKG10001");
        waitFor("the first carton listed", () -> ((ListView) a.findViewById(R.id.combine_pallets_list_ID)).getAdapter() != null);
        scan(a, R.id.combine_pallets_item_PKG_ID, "PKG10011");
        waitFor("the other order locked", () -> "Y".equals(Db.value("SELECT Locked FROM TruckOrders WHERE TruckOrder = 'T241205002'")));
        // Once the lock has been answered, the latest toast must not be the no-connection message.
        answered();
        assertNotEquals(a.getString(R.string.No_Internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removingOneAfterRemovingAllAsksForARow() {
        Combine_PalletsActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.combine_pallets_list_ID);
        scan(a, R.id.combine_pallets_item_PKG_ID, "PKG10001");
        waitFor("the first carton listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Lets the list lay out so its first row can be clicked.
        idle();
        shadowOf(list).performItemClick(0);
        a.findViewById(R.id.combine_pallets_remove_all).performClick();
        // Remove All came after the row was clicked, so Remove One has no row to act on and
        // answers with the no_remove toast.
        a.findViewById(R.id.combine_pallets_remove_one).performClick();
        assertEquals(a.getString(R.string.no_remove), ShadowToast.getTextOfLatestToast());
    }
}
