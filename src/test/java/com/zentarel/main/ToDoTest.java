/*
 * Tests the to-do screens. The main menu lists alice's open orders. The telescope list starts a
 * different work screen per order, asks for confirmation on an abnormal row and sends a request
 * for more orders. The guide menu offers assigned orders one at a time. Order states written by
 * each action are checked in SchedulingOrders, and requests in OrderRequests.
 */
package com.zentarel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.content.Intent;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.MainGuideActivity;
import com.zentarel.newmodule.NewMainActivity;
import com.zentarel.newpda.AssignmentReceivingActivity;
import com.zentarel.newpda.AssignmentShippingActivity;
import com.zentarel.newpda.MyUserUntreatedActivity;
import com.zentarel.newpda.PickSplitGoodsActivity;
import com.zentarel.newpda.QrCodeActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.UserUntreatedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import standin.Db;

public class ToDoTest extends AppTestBase {

    /**
     * Returns -1 while the list has no adapter, so waits on an exact count cannot pass before the
     * list is filled.
     */
    private static int rows(android.app.Activity a) {
        ListView list = (ListView) a.findViewById(R.id.lv_main);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void mainMenuToDoTileListsTheUsersOpenOrders() {
        loggedIn("alice", "PDA01");
        NewMainActivity main = mainMenu(new Intent(context(), NewMainActivity.class));
        main.findViewById(R.id.ll_dbsx).performClick();
        assertEquals(MyUserUntreatedActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        MyUserUntreatedActivity a = start(MyUserUntreatedActivity.class);
        waitFor("the order list", () -> rows(a) == 5);
        // Rows are compared as whole strings, so any change to a row's fields or their order
        // breaks this check.
        assertEquals("ACME Ltd    箱数：12 SXT2612001 4/12 2026-12-12 08:00 揀貨 SXT2612001", rows(a, R.id.lv_main).get(0));
    }

    /** Taps the telescope's row of this order and returns the screen it starts. */
    private static Intent tapRow(UserUntreatedActivity a, String orderNo) {
        // Builds every row view from the adapter and clicks each one whose order-number text
        // matches; with no match nothing is clicked, and the pending started activity, if any, is
        // returned.
        ListView list = (ListView) a.findViewById(R.id.lv_main);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (orderNo.equals(((TextView) row.findViewById(R.id.txt_user_orderno)).getText().toString())) {
                row.performClick();
            }
        }
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Logs alice in and waits for her five orders, the starting state for the telescope tests.
     */
    private static UserUntreatedActivity telescope() {
        loggedIn("alice", "PDA01");
        UserUntreatedActivity a = start(UserUntreatedActivity.class);
        waitFor("the order list", () -> rows(a) == 5);
        return a;
    }

    @Test
    public void telescopeRowsOpenTheirWorkScreens() {
        UserUntreatedActivity a = telescope();
        // Each order below must start a different screen. The assignment and split screens get the
        // order number as the OrderNo extra, while the QR screen is built from its intent and
        // checked through its views.
        Intent collect = tapRow(a, "SXT2612003");
        assertEquals(QrCodeActivity.class.getName(), collect.getComponent().getClassName());
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, collect).setup().get();
        assertEquals("SXT2612003", text(qr, R.id.txt_qrcode_tpis));
        assertTrue(visibleTexts(qr.findViewById(R.id.lv_mainimgs)).contains("W3"));
        assertEquals(Arrays.asList("CP000001", "数量：2箱     位置：P0001"), visibleTexts(qr.findViewById(R.id.lv_plate)));

        Intent racking = tapRow(a, "BXT2612120001");
        assertEquals(AssignmentReceivingActivity.class.getName(), racking.getComponent().getClassName());
        assertEquals("BXT2612120001", racking.getStringExtra("OrderNo"));
        Intent whole = tapRow(a, "SXT2612001");
        assertEquals(AssignmentShippingActivity.class.getName(), whole.getComponent().getClassName());
        assertEquals("SXT2612001", whole.getStringExtra("OrderNo"));
        Intent split = tapRow(a, "PO2612004");
        assertEquals(PickSplitGoodsActivity.class.getName(), split.getComponent().getClassName());
        assertEquals("PO2612004", split.getStringExtra("OrderNo"));
    }

    @Test
    public void telescopeAbnormalRowAsksForConfirmationAndRecordsIt() {
        UserUntreatedActivity a = telescope();
        // This row starts nothing and shows a confirmation dialog instead; accepting it must set
        // the order's State to 5.
        assertNull(tapRow(a, "PXT2612101"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("PXT2612101異常確認", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the order's state", () -> Integer.valueOf(5).equals(Db.value("SELECT State FROM SchedulingOrders WHERE OrderNo = 'PXT2612101'")));
    }

    @Test
    public void telescopeListsOrdersAndAsksTheSupervisorForMore() {
        loggedIn("bob", "PDA02");
        UserUntreatedActivity a = start(UserUntreatedActivity.class);
        // bob on PDA02 has a single order, and accepting the request dialog must add exactly one
        // OrderRequests row for him.
        waitFor("the order list", () -> rows(a) == 1);
        a.findViewById(R.id.btn_user_need).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the request", () -> ((Number) Db.value("SELECT COUNT(*) FROM OrderRequests WHERE UserCode = 'bob'")).intValue() == 1);
    }

    @Test
    public void guideToDoOffersEachAssignedOrderToAcceptOrGiveBack() {
        loggedIn("alice", "PDA01");
        MainGuideActivity g = start(MainGuideActivity.class);
        g.findViewById(R.id.ll_dbsx).performClick();
        // Orders are offered one dialog at a time. Accepting the first sets its State to 4, and
        // the next dialog replaces it, detected by identity.
        waitFor("the first order", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SXT2612001", shadowOf(first).getTitle().toString());
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the second order", () -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals(4, Db.value("SELECT State FROM SchedulingOrders WHERE OrderNo = 'SXT2612001'"));
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("BXT2612120001", shadowOf(second).getTitle().toString());
        ((EditText) second.findViewById(R.id.edit_text)).setText("叉車壞了");
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the order given back", () -> Integer.valueOf(-1).equals(Db.value("SELECT State FROM SchedulingOrders WHERE OrderNo = 'BXT2612120001'")));
    }
}
