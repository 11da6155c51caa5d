/*
 * Tests the screen that collects part-number lines for one received package. Each test logs in and
 * opens the screen with the extras the receiving scan screen passes. It then scans or types into
 * the fields in the order the screen moves focus, and checks the views, the dialogs and popups
 * that appear, and the rows read back through Db. fromReceivingScan and partLine are the shared
 * steps: the first waits until the package lookup has enabled the part field, and the second
 * enters one whole line. Ending a collected pallet starts the receiving scan screen again with an
 * Intent that the tests inspect.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentarel.newpda.Pallet_PartNoActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Receiving_ScanActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Db;

public class Pallet_PartNoActivityTest extends ReceivingScreenTestBase {

    /** Opened as Receiving_ScanActivity opens it for a package whose part numbers are to collect. */
    static Pallet_PartNoActivity fromReceivingScan(String pkg) {
        Pallet_PartNoActivity a = openedFromReceivingScan(pkg);
        // The part field is enabled only after the package has been looked up, so callers can scan
        // parts as soon as this returns. An unknown package never enables it, which is why the
        // refusal test calls openedFromReceivingScan directly instead.
        waitFor("package found", () -> a.findViewById(R.id.pallet_partno_PN).isEnabled());
        return a;
    }

    private static Pallet_PartNoActivity openedFromReceivingScan(String pkg) {
        // Carries the extras the receiving scan screen sends: the caller's Tag, the package, the
        // user, the device and a pallet size. The return tests check that the package comes back
        // in the result Intent.
        Intent i = new Intent(context(), Pallet_PartNoActivity.class).putExtra("Tag", "Receiving_ScanActivity")
                .putExtra("PKG", pkg).putExtra("User", "alice").putExtra("Device", "PDA01").putExtra("PLTSIZE", "LooSZ");
        // setup() creates, starts and resumes the activity while this thread holds the lock on
        // Db.class, so any code that synchronizes on that class waits until the screen is up.
        synchronized (Db.class) { // the server answers once the screen shows, as on the device
            return Robolectric.buildActivity(Pallet_PartNoActivity.class, i).setup().get();
        }
    }

    /** Ends the pallet with the second pallet type. */
    private static void endPallet(Pallet_PartNoActivity a) {
        a.findViewById(R.id.pallet_partno_palletend).performClick();
        AlertDialog types = waitForAlert("pallet types");
        // The type dialog offers three types. Picking index 1 and confirming is what makes the
        // first test's result carry PLT-P, while confirming without picking gives PLT-C.
        assertEquals(3, types.getListView().getCount());
        shadowOf(types).clickOnItem(1);
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Enters one line in the order the screen moves focus: part, then a carton count typed into
     * QTY_s, then the scanned quantity, batch and manufacturing date. The carton count goes in
     * before the quantity because the quantity is checked against cartons times pieces (see the
     * refused 600 below).
     */
    static void partLine(Pallet_PartNoActivity a, String pn, String qty, String ctns, String batch, String mfg) {
        scan(a, R.id.pallet_partno_PN, pn);
        waitForFocus(a, R.id.pallet_partno_QTY);
        type(a, R.id.pallet_partno_QTY_s, ctns);
        scan(a, R.id.pallet_partno_QTY, qty);
        answered();
        waitForFocus(a, R.id.pallet_partno_BatchNo);
        scan(a, R.id.pallet_partno_BatchNo, batch);
        // A leading 1T is dropped from a scanned batch, so 1TB2412 shows as B2412. A batch without
        // that prefix, such as B7, is compared unchanged.
        waitFor("batch answered", () -> text(a, R.id.pallet_partno_BatchNo).equals(batch.replaceFirst("^1T", "")));
        waitForFocus(a, R.id.pallet_partno_Mfg);
        scan(a, R.id.pallet_partno_Mfg, mfg);
    }

    @Test
    public void collectsPartLinesOfAPackageThenEndsThePalletAndReturnsToReceiving() throws Exception {
        loggedIn("alice", "PDA01");
        Pallet_PartNoActivity a = fromReceivingScan("PKG41001");
        assertEquals("RXT24121101", text(a, R.id.pallet_partno_RCV_NO));
        assertEquals("10", text(a, R.id.pallet_partno_RCV_NO_s));
        ListView pns = (ListView) a.findViewById(R.id.pallet_partno_PNList);
        // The part list may still be empty when the part field is enabled, so its two invoice
        // parts are awaited rather than asserted.
        waitFor("invoice part numbers", () -> pns.getAdapter() != null && pns.getAdapter().getCount() == 2);

        partLine(a, "CAP-100UF-25V", "100", "3", "1TB2412", "20241101");
        // scanCount counts cartons, not lines: one line of 3 cartons shows 3, and allCount shows 3
        // × 100 = 300.0 pieces.
        waitFor("three cartons saved", () -> text(a, R.id.pallet_partno_scanCount).equals("3"));
        assertEquals("300.0", text(a, R.id.pallet_partno_allCount));
        // The saved row keeps the batch without its 1T prefix and the date 20241101 as 2024-11-01.
        // It also records the logged-in user as ScanBy.
        JSONObject row = Db.row("SELECT PartNo, Qty, Ctns, BatchNo, MfgDate, ScanBy FROM PackagePartScans WHERE PackageID = 'PKG41001'");
        assertEquals("CAP-100UF-25V", row.getString("PartNo"));
        assertEquals("100", row.getString("Qty"));
        assertEquals(3, row.getInt("Ctns"));
        assertEquals("B2412", row.getString("BatchNo"));
        assertEquals("2024-11-01", row.getString("MfgDate"));
        assertEquals("alice", row.getString("ScanBy"));

        endPallet(a);
        // Ending a collected pallet also sets Collected to Y on the package row.
        Intent back = waitForStarted(a);
        assertEquals(Receiving_ScanActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Pallet_PartNoActivity", back.getStringExtra("Tag"));
        assertEquals("PLT-P", back.getStringExtra("PalletEnd"));
        assertEquals("PKG41001", back.getStringExtra("PKG"));
        assertEquals("Y", Db.value("SELECT Collected FROM RcvPackages WHERE PackageID = 'PKG41001'"));
    }

    @Test
    public void aPalletTypeConfirmedAsOfferedIsSentAfterARefusedEndWithAnother() {
        loggedIn("alice", "PDA01");
        Pallet_PartNoActivity a = fromReceivingScan("PKG41001");
        // This first end is refused because no part has been scanned yet, although index 1 was
        // picked in the type dialog.
        endPallet(a);
        waitForDialog("箱號 PKG41001 未掃描品號").dismiss();
        partLine(a, "CAP-100UF-25V", "100", "3", "1TB2412", "20241101");
        waitFor("three cartons saved", () -> text(a, R.id.pallet_partno_scanCount).equals("3"));
        a.findViewById(R.id.pallet_partno_palletend).performClick();
        // Confirming without picking sends the type the dialog offers, PLT-C, not the PLT-P that
        // was picked before the refusal.
        waitForAlert("pallet types").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("PLT-C", waitForStarted(a).getStringExtra("PalletEnd"));
    }

    @Test
    public void aPackageScannedAfterARefusedOneStillReturnsToReceiving() {
        loggedIn("alice", "PDA01");
        // Opened without waiting for the part field, which stays disabled for an unknown package.
        Pallet_PartNoActivity a = openedFromReceivingScan("PKG99999");
        waitForDialog("箱號 PKG99999 不存在");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Scanning a known package into the package field recovers the screen. The result must
        // then carry this new package, not the refused one.
        scan(a, R.id.pallet_partno_PKG_ID, "PKG41001");
        waitFor("package found", () -> a.findViewById(R.id.pallet_partno_PN).isEnabled());
        partLine(a, "CAP-100UF-25V", "100", "3", "1TB2412", "20241101");
        waitFor("three cartons saved", () -> text(a, R.id.pallet_partno_scanCount).equals("3"));
        endPallet(a);
        Intent back = waitForStarted(a);
        assertEquals(Receiving_ScanActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("PKG41001", back.getStringExtra("PKG"));
    }

    @Test
    public void partNumberListAndScannedListLetAPartBePickedAndALineRemoved() throws Exception {
        loggedIn("alice", "PDA01");
        Pallet_PartNoActivity a = fromReceivingScan("PKG41001");
        // PN_s opens a pick list of the invoice's two parts; picking index 1 fills the part field
        // with RES-10K-0603.
        a.findViewById(R.id.pallet_partno_PN_s).performClick();
        AlertDialog list = waitForAlert("part number list");
        assertEquals(2, list.getListView().getCount());
        shadowOf(list).clickOnItem(1);
        assertEquals("RES-10K-0603", text(a, R.id.pallet_partno_PN));

        // A date already written with dashes is accepted as well as the eight-digit form.
        partLine(a, "CAP-100UF-25V", "100", "2", "1TB1", "2024-11-01");
        waitFor("saved", () -> text(a, R.id.pallet_partno_scanCount).equals("2"));
        partLine(a, "RES-10K-0603", "500", "1", "1TB2", "2024-11-02");
        // Two cartons plus one carton make 3.
        waitFor("saved", () -> text(a, R.id.pallet_partno_scanCount).equals("3"));

        // Tapping the carton count opens a popup of saved lines. It has two rows, one per line,
        // with the first-saved CAP-100UF-25V at row 0.
        a.findViewById(R.id.pallet_partno_scanCount).performClick();
        waitFor("scanned list", () -> popup() != null && popup().isShowing());
        ListView rows = (ListView) popup().getContentView().findViewById(R.id.Scan_list);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("CAP-100UF-25V", ((TextView) first.findViewById(R.id.scanlist_PartNo)).getText().toString());
        // Removing the first row takes its 2 cartons off, leaving 1, and deletes its table row so
        // only RES-10K-0603 is left.
        rows.performItemClick(first, 0, 0);
        AlertDialog remove = waitForAlert("remove dialog");
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("已移除");
        assertEquals("1", text(a, R.id.pallet_partno_scanCount));
        assertEquals("RES-10K-0603", Db.value("SELECT PartNo FROM PackagePartScans WHERE PackageID = 'PKG41001'"));
    }

    @Test
    public void aPartNumberTheInvoiceLacksLocksThePackageUntilASupervisorUnlocks() throws Exception {
        loggedIn("alice", "PDA01");
        Pallet_PartNoActivity a = fromReceivingScan("PKG41001");
        // A part that is not on the invoice locks the package at once. A lock row is written for
        // that part, and a popup asks for a supervisor's name and password.
        scan(a, R.id.pallet_partno_PN, "XYZ-999");
        waitForToast(a.getString(R.string.Lock_OK));
        assertEquals("Y", Db.value("SELECT Locked FROM PackageLocks WHERE PackageID = 'PKG41001' AND PartNo = 'XYZ-999'"));
        PopupWindow lock = popup();
        assertTrue(lock.isShowing());
        View v = lock.getContentView();
        assertEquals("RXT24121101", ((TextView) v.findViewById(R.id.pallet_partno_abnormal_pna_RCV_No)).getText().toString());
        assertEquals("XYZ-999", ((TextView) v.findViewById(R.id.pallet_partno_abnormal_pna_PN)).getText().toString());

        ((TextView) v.findViewById(R.id.abnormal_name)).setText("bob");
        ((TextView) v.findViewById(R.id.abnormal_pass)).setText("pw2");
        // These credentials are refused, so the popup must stay open.
        v.findViewById(R.id.unlock).performClick();
        // A refused unlock changes nothing visible that could be waited on, so a fixed pause gives
        // the answer time to arrive before the popup is checked.
        Thread.sleep(500);
        waitFor("the refusal handled", () -> true);
        assertTrue(lock.isShowing());

        ((TextView) v.findViewById(R.id.abnormal_name)).setText("alice");
        ((TextView) v.findViewById(R.id.abnormal_pass)).setText("pw1");
        // These credentials are accepted: the popup closes, the lock row goes to N and the
        // lock_abnormal state flag is cleared.
        v.findViewById(R.id.unlock).performClick();
        waitFor("unlocked", () -> !lock.isShowing());
        assertEquals("N", Db.value("SELECT Locked FROM PackageLocks WHERE PackageID = 'PKG41001'"));
        // The default of true makes a missing flag fail this check, so the flag must have been
        // written as false.
        assertFalse(context().getSharedPreferences("lock_abnormal", Context.MODE_PRIVATE).getBoolean("state", true));
    }

    @Test
    public void anEndCustomerNeedingOriginGetsTheOriginPickedBeforeSaving() throws Exception {
        loggedIn("alice", "PDA01");
        // PKG42001 needs an origin, so the origin row is shown and a part line is not saved until
        // an origin is picked.
        Pallet_PartNoActivity a = fromReceivingScan("PKG42001");
        assertTrue(a.findViewById(R.id.Layout_pallet_partno_Origin).isShown());
        partLine(a, "IC-STM32F103", "50", "1", "1TB9", "20241105");
        waitForFocus(a, R.id.pallet_partno_Origin);
        // Nothing is written after the date scan; focus moves to Origin instead.
        assertEquals(0L, ((Number) Db.value("SELECT COUNT(*) FROM PackagePartScans")).longValue());
        a.findViewById(R.id.pallet_partno_Origin_s).performClick();
        // Item 1 of the origin list is stored as DE, and saving then goes ahead with one carton.
        shadowOf(waitForAlert("origins")).clickOnItem(1);
        waitFor("saved", () -> text(a, R.id.pallet_partno_scanCount).equals("1"));
        assertEquals("DE", Db.value("SELECT Origin FROM PackagePartScans WHERE PackageID = 'PKG42001'"));
    }

    @Test
    public void unknownPackageTooManyPiecesBadDatesAndAnEmptyPalletAreRefused() {
        loggedIn("alice", "PDA01");
        Pallet_PartNoActivity a = fromReceivingScan("PKG41001");
        // Ending with no scanned part is refused and leaves Collected at N.
        a.findViewById(R.id.pallet_partno_palletend).performClick();
        waitForAlert("pallet types").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialog("箱號 PKG41001 未掃描品號");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals("N", Db.value("SELECT Collected FROM RcvPackages WHERE PackageID = 'PKG41001'"));

        scan(a, R.id.pallet_partno_PN, "CAP-100UF-25V");
        waitForFocus(a, R.id.pallet_partno_QTY);
        // With 2 cartons, a quantity of 600 means 1200 pieces against 1000 remaining, so it is
        // refused. A quantity of 500 fits exactly.
        type(a, R.id.pallet_partno_QTY_s, "2");
        scan(a, R.id.pallet_partno_QTY, "600");
        assertEquals("數量超出，剩餘 1000", shadowOf(waitForAlert("qty refused")).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A label value with a leading Q is read as the plain number.
        scan(a, R.id.pallet_partno_QTY, "Q500");
        waitFor("qty from label", () -> text(a, R.id.pallet_partno_QTY).equals("500"));
        scan(a, R.id.pallet_partno_BatchNo, "B7");
        waitForFocus(a, R.id.pallet_partno_Mfg);
        // Month 13 makes the date invalid, so the line is refused and nothing is saved.
        scan(a, R.id.pallet_partno_Mfg, "20241399");
        assertEquals("生產日期 20241399 無效", shadowOf(waitForAlert("date refused")).getMessage().toString());
        assertEquals(0L, ((Number) Db.value("SELECT COUNT(*) FROM PackagePartScans")).longValue());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // An unknown package also clears the receiving number shown.
        scan(a, R.id.pallet_partno_PKG_ID, "PKG99999");
        assertEquals("箱號 PKG99999 不存在", shadowOf(waitForAlert("unknown package")).getMessage().toString());
        assertEquals("", text(a, R.id.pallet_partno_RCV_NO));
    }

    @Test
    public void aQuantityLabelScannedWithNoCartonCountMovesOnToTheBatch() {
        loggedIn("alice", "PDA01");
        Pallet_PartNoActivity a = fromReceivingScan("PKG41001");
        scan(a, R.id.pallet_partno_PN, "CAP-100UF-25V");
        waitForFocus(a, R.id.pallet_partno_QTY);
        // With the carton count left empty, a Q:100 label still fills the quantity and moves focus
        // on to the batch field.
        type(a, R.id.pallet_partno_QTY_s, "");
        scan(a, R.id.pallet_partno_QTY, "Q:100");
        waitFor("the quantity read from the label", () -> text(a, R.id.pallet_partno_QTY).equals("100"));
        waitForFocus(a, R.id.pallet_partno_BatchNo);
    }
}
