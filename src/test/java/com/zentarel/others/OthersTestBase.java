package com.zentarel.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.OthersActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.SecondActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.Db;

/** What the others screens' tests share: coming from the Others menu, message dialogs, lists, counts. */
public abstract class OthersTestBase extends AppTestBase {

    /** The device's default alarm and ringtone sounds, which the screens play on a result or a message. */
    @Before
    public void deviceSounds() {
        for (int type : new int[] {RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_RINGTONE}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), RingtoneManager.getDefaultUri(type)),
                    new ShadowMediaPlayer.MediaInfo());
        }
    }

    /** Opens the Others menu, taps the screen's tile and starts the screen it opens. */
    protected static <T extends Activity> T fromOthersMenu(Class<T> cls) {
        OthersActivity menu = start(OthersActivity.class);
        ViewGroup tiles = (ViewGroup) menu.findViewById(R.id.menu_tiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (cls.getName().equals(tiles.getChildAt(i).getTag())) {
                tiles.getChildAt(i).performClick();
            }
        }
        return follow(shadowOf(menu).getNextStartedActivity(), cls);
    }

    /**
     * Logs the user in as LoginActivity does (user, device and menu codes), opens the older menu
     * SecondActivity from the Others menu and taps its button for the screen.
     */
    protected static <T extends Activity> T fromOlderMenu(String user, int button, Class<T> cls) {
        loggedIn(user, "PDA01");
        context().getSharedPreferences("User", 0).edit()
                .putString("HubCode", String.valueOf(Db.value("SELECT HubCode FROM Users WHERE UserName = ?", user))).commit();
        context().getSharedPreferences("PERMISSIONS", 0).edit()
                .putString("permission", String.valueOf(Db.value("SELECT MenuCodeList FROM Users WHERE UserName = ?", user))).commit();
        SecondActivity older = fromOthersMenu(SecondActivity.class);
        older.findViewById(button).performClick();
        return follow(shadowOf(older).getNextStartedActivity(), cls);
    }

    /** Starts the screen another one asked for, with its extras. */
    protected static <T extends Activity> T follow(Intent started, Class<T> cls) {
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Lets the main thread handle what is queued (a dialog button's click, a picked date). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a message dialog (showNormalDialog) shows this text. */
    protected static void waitForDialog(String message) {
        waitFor("dialog " + message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
    }

    /** Waits for a toast with this text and the cry image that a screen adds for a refused scan. */
    protected static void waitForCryToast(String text) {
        waitForToast(text);
        ImageView image = (ImageView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals(R.drawable.cry, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Waits until the loading dialog a scan opened is gone (its reply has been handled). */
    protected static void waitForLoadingDialogGone() {
        waitFor("the reply", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The rows a list shows (each row's visible texts joined by spaces). */
    protected static List<String> rows(Activity a, int id) {
        ListView lv = (ListView) a.findViewById(id);
        List<String> out = new ArrayList<>();
        if (lv.getAdapter() == null) {
            return out;
        }
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(String.join(" ", visibleTexts(lv.getAdapter().getView(i, null, lv))));
        }
        return out;
    }

    /** The row view of a list as the screen makes it (its buttons act on the screen). */
    protected static View row(Activity a, int id, int position) {
        ListView lv = (ListView) a.findViewById(id);
        return lv.getAdapter().getView(position, null, lv);
    }

    protected static int count(String sql, Object... params) {
        return ((Number) Db.value(sql, params)).intValue();
    }

    protected static Object value(String sql, Object... params) {
        return Db.value(sql, params);
    }
}
