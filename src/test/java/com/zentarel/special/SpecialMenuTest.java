/*
 * Logs in from the launcher, opens the Special customers menu, and taps every tile in turn. It
 * checks the tile count, that each tile starts the screen class held in its tag, and that the
 * screen shows the expected title.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentarel.newmodule.NewMainActivity;
import com.zentarel.newmodule.SpecialActivity;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SpecialMenuTest extends SpecialTestBase {

    /**
     * The titles are in the order of the menu's tiles: tile i must open a screen titled TITLES[i].
     */
    private static final String[] TITLES = {"AOS上架", "AOS Move", "AOS 揀貨", "Ferroxcube上架", "Ferroxcube Move", "Ferroxcube 揀貨",
            "Maglayers上架", "Maglayers Move", "Maglayers 揀貨", "CHILISIN上架", "Chilisin Move", "ChilisinTruck揀貨", "CHILISIN批量拣货",
            "Amaion预移位", "Nidec提貨"};

    @Test
    public void fromTheLauncherEverySpecialCustomerTileOpensItsScreen() {
        NewMainActivity main = logInFromLauncher("alice", "pw1", "PDA01");
        main.findViewById(R.id.ll_special).performClick();
        // The menu is built from the intent the launcher started, so it opens as a real login
        // would leave it.
        SpecialActivity hub = Robolectric.buildActivity(SpecialActivity.class, waitForStarted(main)).setup().get();
        ViewGroup tiles = (ViewGroup) hub.findViewById(R.id.menu_tiles);
        // The tile count must equal the 15 titles, so any added or removed tile fails here first.
        assertEquals(TITLES.length, tiles.getChildCount());
        for (int i = 0; i < tiles.getChildCount(); i++) {
            tiles.getChildAt(i).performClick();
            // Each tile's click is read from the menu's started intents before the next tile is
            // tapped.
            Intent next = shadowOf(hub).getNextStartedActivity();
            // A tile's tag must be the full class name of the screen it opens.
            assertEquals(tiles.getChildAt(i).getTag(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            assertEquals(TITLES[i], ((TextView) screen.findViewById(R.id.assignmentTitle)).getText().toString());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent i) {
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an AssertionError, so the caller needs no throws
            // clause.
            throw new AssertionError(e);
        }
    }
}
