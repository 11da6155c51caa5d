/*
 * Exercises the main menu with alice logged in on PDA01: its badge counts, the device record it
 * writes, the version check before a tile opens its menu, and the back-key exit popup.
 */
package com.zentarel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.PopupWindow;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.NewMainActivity;
import com.zentarel.newmodule.ReceivingActivity;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Db;

public class MainMenuTest extends AppTestBase {

    /**
     * Shared starting state for every test here: alice on device PDA01 with the main menu open.
     */
    private static NewMainActivity openWithBadges() {
        loggedIn("alice", "PDA01");
        return mainMenu(new Intent(context(), NewMainActivity.class));
    }

    @Test
    public void badgesShowOpenAbnormalNotesAndToDoOrders() {
        NewMainActivity a = openWithBadges();
        assertEquals("2", badge(a, R.id.ll_abnormal));
        assertEquals("3", badge(a, R.id.ll_dbsx));
    }

    @Test
    public void deviceRecordGetsUserAndVersionOnOpen() {
        openWithBadges();
        // The test waits for AppVersion to read 1.0 before checking LastUser in the same Devices
        // row.
        waitFor("device record", () -> "1.0".equals(Db.value("SELECT AppVersion FROM Devices WHERE Device = 'PDA01'")));
        assertEquals("alice", Db.value("SELECT LastUser FROM Devices WHERE Device = 'PDA01'"));
    }

    @Test
    public void tileOpensItsMenuAfterTheVersionCheck() {
        NewMainActivity a = openWithBadges();
        a.findViewById(R.id.ll_receiving).performClick();
        assertEquals(ReceivingActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
    }

    @Test
    public void tileRefreshesTheAbnormalBadgeAndLeavesTheToDoBadge() {
        NewMainActivity a = openWithBadges();
        // Moves alice's state-1 notes to state 2. The abnormal badge, 2 on open, must then read 1
        // after the tile click, while the to-do badge stays at 3.
        Db.exec("UPDATE AbnormalFeedback SET State = 2 WHERE AddUser = 'alice' AND State = 1");
        a.findViewById(R.id.ll_receiving).performClick();
        waitForStarted(a);
        assertEquals("1", badge(a, R.id.ll_abnormal));
        assertEquals("3", badge(a, R.id.ll_dbsx));
    }

    @Test
    public void requiredNewerVersionShowsTheDialogAndOpensNothing() {
        // A mandatory version 7.700 is set before the menu opens, so the tile's version check must
        // show a dialog naming it and start no activity.
        Db.exec("UPDATE AppVersion SET Version = ?, MustUpdate = ?", "7.700", "1");
        NewMainActivity a = openWithBadges();
        a.findViewById(R.id.ll_receiving).performClick();
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("7.700"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void backShowsTheExitPopupAndCancelClosesIt() throws Exception {
        NewMainActivity a = openWithBadges();
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // The popup is held in a private field, so reflection reads it to check that it shows and
        // that exit_clear dismisses it.
        java.lang.reflect.Field field = NewMainActivity.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(a);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.exit_clear).performClick();
        assertTrue(!popup.isShowing());
    }
}
