/*
 * Covers the older First, Second and Third menus and the special-task log reached from the Others
 * menu. Permission checks depend on the "permission" string in the PERMISSIONS shared preferences.
 * Without a matching code, FirstActivity shows a denial dialog, SecondActivity shows a denial
 * toast, and nothing starts. Once the code is committed, a freshly started activity lets the same
 * tile start its screen. The log test follows a task row through to the asset page its web screen
 * loads.
 */
package com.zentarel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.OthersActivity;
import com.zentarel.newpda.FirstActivity;
import com.zentarel.newpda.Moving_ScanActivity;
import com.zentarel.newpda.ProductivityActivity;
import com.zentarel.newpda.SecondActivity;
import com.zentarel.newpda.ThirdActivity;
import com.zentarel.newpda.Load_IntegralWebActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Receiving_ScanActivity;
import com.zentarel.newpda.Shipping_PDAAdditionLogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OlderMenusAndLogsTest extends AppTestBase {

    @Test
    public void firstMenuOpensAScreenOnlyWithItsPermissionCode() {
        loggedIn("alice", "PDA01");
        // Started before this test writes any permission code, so receiving_scan is expected to be
        // refused.
        FirstActivity none = start(FirstActivity.class);
        none.findViewById(R.id.receiving_scan).performClick();
        Dialog denied = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(denied.getWindow().getDecorView()).contains(none.getString(R.string.Sorry_NoPermissions)));
        assertNull(shadowOf(none).getNextStartedActivity());

        // With MN008001001 committed, a new FirstActivity must open Receiving_ScanActivity, while
        // its pallet_partno tile still starts nothing.
        context().getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE).edit().putString("permission", "MN008001001").commit();
        FirstActivity granted = start(FirstActivity.class);
        granted.findViewById(R.id.receiving_scan).performClick();
        assertEquals(Receiving_ScanActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        granted.findViewById(R.id.pallet_partno).performClick();
        assertNull(shadowOf(granted).getNextStartedActivity());
    }

    @Test
    public void secondMenuDeniesWithoutTheCodeAndThirdMenuOpensItsScreens() {
        loggedIn("alice", "PDA01");
        SecondActivity none = start(SecondActivity.class);
        none.findViewById(R.id.second_layout_moving).performClick();
        assertEquals(none.getString(R.string.Sorry_NoPermissions), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(none).getNextStartedActivity());
        // MN008003001 is the code the moving tile is checked against; ThirdActivity's productivity
        // tile is checked with no further code written.
        context().getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE).edit().putString("permission", "MN008003001").commit();
        SecondActivity granted = start(SecondActivity.class);
        granted.findViewById(R.id.second_layout_moving).performClick();
        assertEquals(Moving_ScanActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());

        ThirdActivity third = start(ThirdActivity.class);
        third.findViewById(R.id.thrid_layout_productivity).performClick();
        assertEquals(ProductivityActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unfinishedSpecialTasksOpenTheirFormFromTheOthersMenu() {
        loggedIn("alice", "PDA01");
        Shipping_PDAAdditionLogActivity a = fromMenu(OthersActivity.class, Shipping_PDAAdditionLogActivity.class);
        ListView list = (ListView) a.findViewById(R.id.list_dxtdmain);
        // The list is filled later, so the test waits for exactly two task rows before reading
        // them.
        waitFor("the tasks", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(visibleTexts(list).contains("SO-1002"));
        // Position 1 is the second task, whose RowsID extra must be 2.
        shadowOf(list).performItemClick(1);
        Intent form = waitForStarted(a);
        assertEquals("2", form.getStringExtra("RowsID"));
        // The captured intent is replayed into a real Load_IntegralWebActivity to check that
        // RowsID 2 and user alice reach the asset page's query string.
        Load_IntegralWebActivity web = Robolectric.buildActivity(Load_IntegralWebActivity.class, form).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/PDAEditAddition.html?RowsID=2&UserCode=alice"));
    }
}
