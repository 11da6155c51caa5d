package com.zentarel.picking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zentarel.newpda.FirstActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.Db;

/** The picking screens of part 1: the hub and dialog helpers of AssignmentPickTestBase, and the device's sounds they play. */
public abstract class PickingScreenTestBase extends AssignmentPickTestBase {

    /** The list with this id in a shown popup window of the screen, or null. */
    protected static ListView popupList(Activity a, int id) {
        // Only shown views count, so a closed popup still held by the window manager is skipped.
        // The first match wins.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (v.findViewById(id) != null && v.isShown()) {
                return (ListView) v.findViewById(id);
            }
        }
        return null;
    }

    /**
     * NewPickingActivity and PickingByBoxActivity are opened by FirstActivity's buttons (no extras): logs alice in
     * with LoginActivity's menu codes, taps the button and starts the screen it opens.
     */
    protected static <T extends Activity> T fromFirst(Class<T> screen, int button) {
        loggedIn("alice", "PDA01");
        // commit, not apply, so the menu codes are written before FirstActivity starts.
        context().getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE).edit()
                .putString("permission", String.valueOf(Db.value("SELECT MenuCodeList FROM Users WHERE UserName = 'alice'"))).commit();
        FirstActivity first = start(FirstActivity.class);
        first.findViewById(button).performClick();
        // If the tap starts nothing, next is null and the test stops on a NullPointerException at
        // the next line rather than on the assertion.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
