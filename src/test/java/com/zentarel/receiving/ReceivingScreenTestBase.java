package com.zentarel.receiving;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.PopupWindow;

import com.zentarel.AppTestBase;

import java.time.Duration;
import com.zentarel.newmodule.ReceivingActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The receiving scan screens: opened from the Receiving menu, with the device's sounds, dialogs and pop-ups. */
public abstract class ReceivingScreenTestBase extends AppTestBase {

    /** Taps the Receiving menu's tile of the screen and starts what it asks for. */
    static <T extends Activity> T fromReceivingMenu(Class<T> screen) {
        return fromMenu(ReceivingActivity.class, screen);
    }

    /** Waits until the field has the focus; display frames run meanwhile (a focus asked for while a layout is pending is given there). */
    static void waitForFocus(Activity a, int id) {
        waitFor("focus on " + a.getResources().getResourceEntryName(id), () -> {
            // Runs 20 ms of the main looper on each poll, so a pending layout can finish and the
            // requested focus can land.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return a.findViewById(id).hasFocus();
        });
    }

    static PopupWindow popup() {
        // Only the latest pop-up is kept, so callers compare identity to tell a new pop-up from an
        // old one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static AlertDialog waitForAlert(String what) {
        // The latest dialog may be an old, dismissed one, so it must also be showing.
        waitFor(what, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
