package com.zentarel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import android.content.Intent;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.MainGuideActivity;
import com.zentarel.newmodule.NewMainActivity;
import com.zentarel.newpda.MyUserUntreatedActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.UserUntreatedActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Db;

public class ToDoTest extends AppTestBase {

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
        waitFor("the order list", () -> rows(a) == 3);
        assertTrue(visibleTexts(a.findViewById(R.id.lv_main)).contains("ACME Ltd    箱数：12"));
    }

    @Test
    public void telescopeListsOrdersAndAsksTheSupervisorForMore() {
        loggedIn("bob", "PDA02");
        UserUntreatedActivity a = start(UserUntreatedActivity.class);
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
        waitFor("the first order", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SO-1001", shadowOf(first).getTitle().toString());
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the second order", () -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals(4, Db.value("SELECT State FROM SchedulingOrders WHERE OrderNo = 'SO-1001'"));
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SO-1002", shadowOf(second).getTitle().toString());
        ((EditText) second.findViewById(R.id.edit_text)).setText("叉車壞了");
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the order given back", () -> Integer.valueOf(-1).equals(Db.value("SELECT State FROM SchedulingOrders WHERE OrderNo = 'SO-1002'")));
    }
}
