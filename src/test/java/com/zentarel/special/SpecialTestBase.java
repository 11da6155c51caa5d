package com.zentarel.special;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.SpecialActivity;
import com.zentarel.newpda.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.Db;

/** What the special-customer screens' tests share: their message dialogs, lists and the stand-in's data. */
public abstract class SpecialTestBase extends AppTestBase {

    /** The device's default alarm and ringtone sounds, which the screens play on a result or a message. */
    @Before
    public void deviceSounds() {
        for (int type : new int[] {RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_RINGTONE}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), RingtoneManager.getDefaultUri(type)),
                    new ShadowMediaPlayer.MediaInfo());
        }
    }

    /** Taps the screen's tile in the Special customers menu and starts the screen it opens. */
    protected static <T extends Activity> T fromHub(Class<T> screen) {
        SpecialActivity hub = start(SpecialActivity.class);
        ViewGroup tiles = (ViewGroup) hub.findViewById(R.id.menu_tiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (screen.getName().equals(tiles.getChildAt(i).getTag())) {
                tiles.getChildAt(i).performClick();
                Intent next = shadowOf(hub).getNextStartedActivity();
                return Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        throw new AssertionError("no Special customers tile for " + screen.getName());
    }

    /** Waits until a message dialog (showNormalDialog) shows this text. */
    protected static void waitForDialog(String message) {
        waitFor("dialog " + message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
    }

    /** The rows a list shows (each row's visible texts joined by spaces). */
    protected static List<String> rows(Activity a, int id) {
        ListView lv = (ListView) a.findViewById(id);
        List<String> out = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            out.add(String.join(" ", visibleTexts(lv.getAdapter().getView(i, null, lv))));
        }
        return out;
    }

    /** Lets a reply that changes nothing on screen arrive (e.g. an order accepted silently). */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor("replies", () -> System.currentTimeMillis() > end);
    }

    protected static Object value(String sql, Object... params) {
        return Db.value(sql, params);
    }
}
