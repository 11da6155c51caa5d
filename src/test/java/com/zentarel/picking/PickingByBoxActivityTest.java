/*
 * Tests the box-by-box picking screen started from the first screen's button. The screen loads a
 * printer list and takes a truck order. It picks whole packages with one scan and split packages
 * by batch and quantity, then prints a box label once a carton count is scanned and restarts
 * itself. Other tests check the print preconditions, and that Remove confirmed after a cancelled
 * Remove All deletes only the tapped line.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;

import com.zentarel.newpda.PickingByBoxActivity;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Db;

public class PickingByBoxActivityTest extends PickingScreenTestBase {

    private static String tip(PickingByBoxActivity a) {
        return text(a, R.id.pickingbybox_tip);
    }

    private static PickingByBoxActivity openTruck() {
        PickingByBoxActivity a = fromFirst(PickingByBoxActivity.class, R.id.pickingbybox);
        // Waits for both printers so that the printer spinner is filled before any label is
        // printed.
        waitFor("the printers", () -> ((Spinner) a.findViewById(R.id.spinnerbybox)).getCount() == 2);
        scan(a, R.id.pickingbybox_item_edit, "T261201104");
        waitFor("the truck order", () -> text(a, R.id.pickingbybox_item_left_Truck).equals("T261201104"));
        return a;
    }

    @Test
    public void countsEachBoxOfTheOrderThenPrintsItsLabelOverSoap() {
        PickingByBoxActivity a = openTruck();
        assertEquals("0/2", text(a, R.id.pickingbybox_item_edit_no));
        scan(a, R.id.pickingbybox_item_edit, "PKG26120402");
        waitFor("the whole package picked", () -> text(a, R.id.pickingbybox_item_edit_no).equals("1/2"));
        scan(a, R.id.pickingbybox_item_edit, "PKG26120401");
        // PKG26120401 is split with a single part, which the screen fills in without a part scan.
        waitFor("its one part offered", () -> text(a, R.id.pickingbybox_item_left_Part).equals("PN-2001"));
        scan(a, R.id.pickingbybox_item_left_BatchNo, "D2611");
        scan(a, R.id.pickingbybox_item_left_QTYbyCtn, "60");
        // 60 covers the part's whole need, so the package is marked picked in the database before
        // the carton count is scanned.
        waitFor("the order complete", () -> "Y".equals(Db.value("SELECT Picked FROM TruckPackages WHERE PackageID = 'PKG26120401'")));
        // The stand-in saves before it answers, and the screen shows nothing for this answer (it only
        // marks itself to restart after the print): give the answer time to arrive before the carton count.
        long answered = System.currentTimeMillis() + 1000;
        // Waits on elapsed time alone: the condition stays false for one second and is true after
        // it.
        waitFor("the screen to take the answer", () -> System.currentTimeMillis() > answered);
        scan(a, R.id.pickingbybox_item_left_Ctns, "1");
        // The carton count triggers the print, after which the screen restarts itself and the tip
        // reports success.
        assertEquals(PickingByBoxActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        assertEquals("打印成功", tip(a));
        // The expected printer name is a UNC path, so the Java literal doubles each backslash.
        assertEquals("\\\\print-hkg\\zebra1", Db.value("SELECT PrintName FROM BoxLabelPrints WHERE PackageID = 'PKG26120401' AND TruckOrder = 'T261201104'"));
        assertEquals("D2611", Db.value("SELECT BatchNo FROM PickSplitLines WHERE PackageID = 'PKG26120401'"));
        // The scanned carton count of 1 is stored as the package's carton size.
        assertEquals(1, Db.value("SELECT CartonSize FROM TruckPackages WHERE PackageID = 'PKG26120401'"));
    }

    @Test
    public void printNeedsAPickedPackageAndTheCartonCountANumber() {
        PickingByBoxActivity a = openTruck();
        a.findViewById(R.id.Printbybox).performClick();
        waitForToast("箱號和車次不能為空");
        scan(a, R.id.pickingbybox_item_edit, "PKG26120401");
        waitFor("its one part offered", () -> text(a, R.id.pickingbybox_item_left_Part).equals("PN-2001"));
        a.findViewById(R.id.Printbybox).performClick();
        // A part that is offered but not yet counted still leaves nothing to print.
        waitFor("nothing to print yet", () -> tip(a).equals("沒有可打印的數據"));
        scan(a, R.id.pickingbybox_item_left_QTYbyCtn, "61");
        waitFor("too many", () -> tip(a).equals("數量超出，此料號尚需 60"));
        scan(a, R.id.pickingbybox_item_left_QTYbyCtn, "60");
        waitFor("the package counted", () -> "Y".equals(Db.value("SELECT Picked FROM TruckPackages WHERE PackageID = 'PKG26120401'")));
        // A carton count of 0 is refused, and no label print is recorded.
        scan(a, R.id.pickingbybox_item_left_Ctns, "0");
        waitFor("a wrong carton count", () -> tip(a).equals("箱數錯誤：0"));
        assertEquals(0, ((Number) Db.value("SELECT COUNT(*) FROM BoxLabelPrints")).intValue());
    }

    @Test
    public void removeTakesOffOnlyTheTappedLineAfterRemoveAllWasChosenAndCancelled() {
        PickingByBoxActivity a = openTruck();
        scan(a, R.id.pickingbybox_item_edit, "PKG26120401");
        waitFor("its one part offered", () -> text(a, R.id.pickingbybox_item_left_Part).equals("PN-2001"));
        scan(a, R.id.pickingbybox_item_left_QTYbyCtn, "30");
        waitFor("one split line", () -> lines() == 1);
        scan(a, R.id.pickingbybox_item_left_QTYbyCtn, "30");
        waitFor("two split lines", () -> lines() == 2);
        a.findViewById(R.id.pickingbybox_Split).performClick();
        ListView list = (ListView) a.findViewById(R.id.pickingbybox_Split_List);
        waitFor("two split lines listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Tapping the first row opens the Remove / Remove All choice; item 1 is selected and then
        // cancelled with the negative button.
        shadowOf(list).performItemClick(0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        choice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(list).performItemClick(0);
        // On the second tap the positive button is pressed with no item selected, and only the
        // tapped line must go, showing that the cancelled Remove All choice did not carry over.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("one line removed", () -> lines() == 1);
        // Lets pending work finish, so that a late second deletion would show up in the count.
        settle();
        assertEquals(1, lines());
    }

    private static int lines() {
        return ((Number) Db.value("SELECT COUNT(*) FROM PickSplitLines WHERE PackageID = 'PKG26120401'")).intValue();
    }
}
