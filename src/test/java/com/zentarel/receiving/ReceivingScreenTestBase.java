package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zentarel.AppTestBase;

import java.time.Duration;
import com.zentarel.newmodule.ReceivingActivity;
import com.zentarel.newpda.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The receiving scan screens: opened from the Receiving menu, with the device's sounds, dialogs and pop-ups. */
public abstract class ReceivingScreenTestBase extends AppTestBase {

    /** The device's default alarm and ringtone sounds, which the screens play on a result or a message. */
    @Before
    public void deviceSounds() {
        for (int type : new int[] {RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_RINGTONE}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), RingtoneManager.getDefaultUri(type)),
                    new ShadowMediaPlayer.MediaInfo());
        }
    }

    /** Taps the Receiving menu's tile of the screen and starts what it asks for. */
    static <T extends Activity> T fromReceivingMenu(Class<T> screen) {
        ReceivingActivity menu = start(ReceivingActivity.class);
        ViewGroup tiles = (ViewGroup) menu.findViewById(R.id.menu_tiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (screen.getName().equals(tiles.getChildAt(i).getTag())) {
                tiles.getChildAt(i).performClick();
            }
        }
        Intent next = waitForStarted(menu);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Waits until the field has the focus; display frames run meanwhile (a focus asked for while a layout is pending is given there). */
    static void waitForFocus(Activity a, int id) {
        waitFor("focus on " + a.getResources().getResourceEntryName(id), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return a.findViewById(id).hasFocus();
        });
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static AlertDialog waitForAlert(String what) {
        waitFor(what, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for a message dialog with this text. */
    static void waitForDialog(String message) {
        waitFor("dialog " + message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
    }
}
