/*
 * Checks navigation between the main menu, the five area menus and their screens. Each main-menu
 * tile must start its area menu. Each tile inside an area menu must start the activity named in
 * its tag, and the package manager must resolve that activity. Tapping an area menu's title must
 * finish it.
 */
package com.zentarel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.NewMainActivity;
import com.zentarel.newmodule.OthersActivity;
import com.zentarel.newmodule.PickingCenterActivity;
import com.zentarel.newmodule.ReceivingActivity;
import com.zentarel.newmodule.ShippingActivity;
import com.zentarel.newmodule.SpecialActivity;
import com.zentarel.newpda.R;

import org.junit.Test;

public class AreaMenuTest extends AppTestBase {

    /**
     * Kept in the same order as the tile ids in mainMenuTilesOpenTheFiveAreaMenus, so tiles[i]
     * must open MENUS[i].
     */
    private static final Class<?>[] MENUS = {ReceivingActivity.class, PickingCenterActivity.class, ShippingActivity.class,
            SpecialActivity.class, OthersActivity.class};

    @Test
    public void mainMenuTilesOpenTheFiveAreaMenus() {
        loggedIn("alice", "PDA01");
        NewMainActivity a = mainMenu(new Intent(context(), NewMainActivity.class));
        int[] tiles = {R.id.ll_receiving, R.id.ll_picking, R.id.ll_shipping, R.id.ll_special, R.id.ll_others};
        for (int i = 0; i < tiles.length; i++) {
            a.findViewById(tiles[i]).performClick();
            assertEquals(MENUS[i].getName(), waitForStarted(a).getComponent().getClassName());
        }
    }

    @Test
    public void everyTileOfEveryMenuStartsItsDeclaredScreen() {
        for (Class<?> menu : MENUS) {
            Activity m = start(menu.asSubclass(Activity.class));
            ViewGroup tiles = (ViewGroup) m.findViewById(R.id.menu_tiles);
            // Walks the children of menu_tiles rather than a fixed list, so a tile added to a
            // layout is checked without changing this test.
            for (int i = 0; i < tiles.getChildCount(); i++) {
                tiles.getChildAt(i).performClick();
                Intent started = org.robolectric.Shadows.shadowOf(m).getNextStartedActivity();
                // Each tile's tag must equal the fully qualified class name of the activity it
                // starts.
                assertEquals(tiles.getChildAt(i).getTag(), started.getComponent().getClassName());
                assertNotNull("declared in the manifest: " + started.getComponent(),
                        context().getPackageManager().resolveActivity(started, 0));
            }
            m.findViewById(R.id.menu_title).performClick();
            assertTrue(m.isFinishing());
        }
    }
}
