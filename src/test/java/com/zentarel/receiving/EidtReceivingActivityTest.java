/*
 * Exercises the note edit screen, started with a Tag naming Receiving_GeneralMaxActivity, a Type
 * and a receiving number. The first test edits pallet and carton counts, confirms two dialogs in
 * turn, checks the Receivings row, prints pallet labels from the list and follows the scan button.
 * The second checks that a blank count is refused without a write, and that an unknown number
 * leaves the fields and the print list empty.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zentarel.AppTestBase;
import com.zentarel.newpda.EidtReceivingActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Receiving_ScanActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Db;

public class EidtReceivingActivityTest extends AppTestBase {

    static EidtReceivingActivity open(String type, String rxt) {
        Intent i = new Intent(context(), EidtReceivingActivity.class).putExtra("Tag", "Receiving_GeneralMaxActivity")
                .putExtra("Type", type).putExtra("RXT", rxt);
        return Robolectric.buildActivity(EidtReceivingActivity.class, i).setup().get();
    }

    /** Waits for the message dialog and presses its OK button. */
    static void confirm(String message) {
        waitFor("dialog " + message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a null message into the text "null", which never equals the
            // expected message, so the wait goes on instead of throwing.
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        // The latest dialog is read again after the wait, so confirming several messages in a row
        // relies on each new dialog becoming the latest.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void airNoteIsEditedAndItsPalletLabelsPrinted() throws Exception {
        loggedIn("alice", "PDA01");
        EidtReceivingActivity a = open("Air", "RXT26121203");
        assertEquals("空运收货", text(a, R.id.title));
        waitFor("note loaded", () -> text(a, R.id.rcv_orderno).equals("160-12345675"));
        assertEquals("2", text(a, R.id.rcv_pallet));
        assertEquals("18", text(a, R.id.rcv_ctns));
        // The loaded 2 and 18 become 3 and 20, and the same 3 comes back as the number of pallet
        // labels printed and stored in RcvLabelPrints.
        type(a, R.id.rcv_pallet, "3");
        type(a, R.id.rcv_ctns, "20");
        a.findViewById(R.id.btn_rcv_edit).performClick();
        confirm("您确定修改吗？");
        confirm("RXT26121203 修改成功");
        JSONObject r = Db.row("SELECT Plts, Ctns, LCtns, HAWB, EditedBy FROM Receivings WHERE ReceivingNo = 'RXT26121203'");
        assertEquals(3, r.getInt("Plts"));
        assertEquals(20, r.getInt("Ctns"));
        assertEquals("alice", r.getString("EditedBy"));

        ListView prints = (ListView) a.findViewById(R.id.shipping_editprint_list);
        // The row view is built by the adapter itself, giving a view to read and to pass to
        // performItemClick without relying on the list's own child views.
        View row = prints.getAdapter().getView(0, null, prints);
        assertEquals("板標 Pallet Label", text(row, R.id.print_item_title));
        prints.performItemClick(row, 0, 0);
        confirm("您确定板標 Pallet Label打印吗？");
        confirm("已打印 3 張板標");
        assertEquals(3, Db.row("SELECT Labels, PrintBy FROM RcvLabelPrints WHERE ReceivingNo = 'RXT26121203'").getInt("Labels"));

        a.findViewById(R.id.btn_rcv_rxt).performClick();
        Intent scan = waitForStarted(a);
        assertEquals(Receiving_ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("RXT26121203", scan.getStringExtra("RXT"));
    }

    @Test
    public void countsThatAreNotNumbersAreRefusedAndAnUnknownNoShowsNothing() throws Exception {
        loggedIn("alice", "PDA01");
        EidtReceivingActivity a = open("Truck", "RXT26121202");
        assertEquals("一般收货", text(a, R.id.title));
        waitFor("note loaded", () -> text(a, R.id.rcv_ctns).equals("12"));
        // An empty carton count is the failing input; the row still holds 12 afterwards, so
        // nothing is written when the counts are not numbers.
        type(a, R.id.rcv_ctns, "");
        a.findViewById(R.id.btn_rcv_edit).performClick();
        confirm("您确定修改吗？");
        confirm("板數、箱數、散箱數須為數字");
        assertEquals(12, Db.row("SELECT Ctns FROM Receivings WHERE ReceivingNo = 'RXT26121202'").getInt("Ctns"));

        EidtReceivingActivity unknown = open("Truck", "RXT00000000");
        long t0 = System.currentTimeMillis();
        // An unknown number gives nothing to poll for, so the test just lets two seconds pass
        // before checking that no field or print list was filled.
        waitFor("the load to answer", () -> System.currentTimeMillis() > t0 + 2000);
        assertEquals("", text(unknown, R.id.rcv_pallet));
        assertNull(((ListView) unknown.findViewById(R.id.shipping_editprint_list)).getAdapter());
    }

    static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }
}
