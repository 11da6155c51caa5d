/*
 * Follows the abnormal-report screens: the list reached from the main menu's abnormal tile, the
 * detail screen for one report, and the form that files a new report with a package id and a
 * photo. Screens that load data in the background are awaited before they are read. Results are
 * then read back from the AbnormalFeedback and ShipPhotos tables through Db.
 */
package com.zentarel.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.NewMainActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shipping_PDAAbnormal;
import com.zentarel.newpda.Shipping_PDAAbnormalList;
import com.zentarel.newpda.Shipping_PDAAbnormalView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Db;

public class PdaAbnormalTest extends AppTestBase {

    /**
     * Reads the newest alert dialog's message, so callers must first make sure the dialog they
     * mean has been shown.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Opens the detail screen for one report; the "rowid" extra carries the report's RowsID, as
     * the State check on RowsID 2 below relies on.
     */
    private static Shipping_PDAAbnormalView view(String rowId) {
        Intent i = new Intent(context(), Shipping_PDAAbnormalView.class).putExtra("rowid", rowId);
        return Robolectric.buildActivity(Shipping_PDAAbnormalView.class, i).setup().get();
    }

    @Test
    public void listShowsTheUsersReportsAndARowOpensItsDetail() {
        loggedIn("alice", "PDA01");
        NewMainActivity main = mainMenu(new Intent(context(), NewMainActivity.class));
        main.findViewById(R.id.ll_abnormal).performClick();
        assertEquals(Shipping_PDAAbnormalList.class.getName(), waitForStarted(main).getComponent().getClassName());
        // Only the started intent is checked above, so the list screen is started separately to
        // exercise it.
        Shipping_PDAAbnormalList a = start(Shipping_PDAAbnormalList.class);
        ListView list = (ListView) a.findViewById(R.id.lv_main);
        waitFor("the reports", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        Intent detail = waitForStarted(a);
        assertEquals(Shipping_PDAAbnormalView.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("rowid"));
    }

    @Test
    public void answeredReportIsConfirmedResolvedAndAnOpenOneCannotBe() {
        loggedIn("alice", "PDA01");
        Shipping_PDAAbnormalView open = view("1");
        waitFor("the open report", () -> text(open, R.id.packageid).equals("PKG10001"));
        // Report 1 is still open, so its confirm button stays hidden; report 2 has a reply, and
        // confirming it must set State to 2.
        assertEquals(View.GONE, open.findViewById(R.id.tv_btnupload).getVisibility());
        Shipping_PDAAbnormalView answered = view("2");
        waitFor("the answered report", () -> text(answered, R.id.reply).equals("已補發"));
        answered.findViewById(R.id.load_truck_upload).performClick();
        waitFor("resolved", () -> Integer.valueOf(2).equals(Db.value("SELECT State FROM AbnormalFeedback WHERE RowsID = 2")));
    }

    @Test
    public void newReportNeedsAKnownPackageAndAPhotoAndIsSavedWithIt() throws Exception {
        loggedIn("alice", "PDA01");
        Shipping_PDAAbnormalList list = start(Shipping_PDAAbnormalList.class);
        list.findViewById(R.id.btn_add).performClick();
        assertEquals(Shipping_PDAAbnormal.class.getName(), waitForStarted(list).getComponent().getClassName());
        Shipping_PDAAbnormal a = start(Shipping_PDAAbnormal.class);
        Spinner process = (Spinner) a.findViewById(R.id.dropprocess);
        // Each spinner is waited on until it holds three entries before a choice is made, since
        // its contents arrive later; dropaction's entries appear only after the choices above it.
        waitFor("the report types", () -> process.getCount() == 3);
        process.setSelection(2);
        ((Spinner) a.findViewById(R.id.droptypename)).setSelection(1);
        waitFor("the items", () -> ((Spinner) a.findViewById(R.id.dropaction)).getCount() == 3);
        ((Spinner) a.findViewById(R.id.dropaction)).setSelection(1);
        scan(a, R.id.packageid, "PKG99999");
        waitFor("unknown package", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("PKGID PKG99999 不存在", dialogMessage());
        // Marking PKG10002 as scanned by bob lets the test check that the saved report copies that
        // scanner into AbbrName.
        Db.exec("UPDATE TruckPackages SET ScanBy = 'bob' WHERE PackageID = 'PKG10002'");
        scan(a, R.id.packageid, "PKG10002");
        waitFor("the package's order", () -> text(a, R.id.orderno).equals("T241205001"));
        type(a, R.id.remarks, "角位壓扁");
        a.findViewById(R.id.load_truck_upload).performClick();
        // Upload is refused with a prompt to take a photo while none has been taken, even with
        // package and remarks filled in.
        assertEquals("請拍照", dialogMessage());

        a.findViewById(R.id.load_truck_photo).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // Five bytes are written to where the camera intent points, then an OK result is delivered
        // as a camera would deliver it.
        photograph(camera, new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        a.findViewById(R.id.load_truck_upload).performClick();
        waitFor("the saved report", () -> Db.value("SELECT RowsID FROM AbnormalFeedback WHERE PackageID = 'PKG10002'") != null);
        Object id = Db.value("SELECT RowsID FROM AbnormalFeedback WHERE PackageID = 'PKG10002'");
        assertEquals("外箱破損", Db.value("SELECT Project FROM AbnormalFeedback WHERE RowsID = ?", id));
        assertEquals("bob", Db.value("SELECT AbbrName FROM AbnormalFeedback WHERE RowsID = ?", id));
        waitFor("the uploaded photo", () -> Db.value("SELECT Bytes FROM ShipPhotos WHERE Source = 'PDAAbnormal' AND OrderNo = ?", String.valueOf(id)) != null);
        // The stored Bytes value is the photo's length, the five bytes written above.
        assertEquals(5, Db.value("SELECT Bytes FROM ShipPhotos WHERE Source = 'PDAAbnormal'"));
    }
}
