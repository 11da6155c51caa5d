package com.zentarel.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.OthersActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.SecondActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Db;

/** What the others screens' tests share: coming from the Others menu, message dialogs, lists, counts. */
public abstract class OthersTestBase extends AppTestBase {

    /** Opens the Others menu, taps the screen's tile and starts the screen it opens. */
    protected static <T extends Activity> T fromOthersMenu(Class<T> cls) {
        return fromMenu(OthersActivity.class, cls);
    }

    /**
     * Logs the user in as LoginActivity does (user, device and menu codes), opens the older menu
     * SecondActivity from the Others menu and taps its button for the screen.
     */
    protected static <T extends Activity> T fromOlderMenu(String user, int button, Class<T> cls) {
        loggedIn(user, "PDA01");
        // String.valueOf turns a null hub code into the text "null", so the key is always written.
        context().getSharedPreferences("User", 0).edit()
                .putString("HubCode", String.valueOf(Db.value("SELECT HubCode FROM Users WHERE UserName = ?", user))).commit();
        context().getSharedPreferences("PERMISSIONS", 0).edit()
                .putString("permission", String.valueOf(Db.value("SELECT MenuCodeList FROM Users WHERE UserName = ?", user))).commit();
        SecondActivity older = fromOthersMenu(SecondActivity.class);
        older.findViewById(button).performClick();
        // The button only asks for the next screen. follow builds it from that intent so its
        // extras arrive.
        return follow(shadowOf(older).getNextStartedActivity(), cls);
    }

    /** Starts the screen another one asked for, with its extras. */
    protected static <T extends Activity> T follow(Intent started, Class<T> cls) {
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // setup() takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Waits for a toast with this text and the cry image that a screen adds for a refused scan. */
    protected static void waitForCryToast(String text) {
        waitForToast(text);
        // The cry toast's custom view holds the image as its first child. A toast without a custom
        // view fails here.
        ImageView image = (ImageView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals(R.drawable.cry, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Waits until the loading dialog a scan opened is gone (its reply has been handled). */
    protected static void waitForLoadingDialogGone() {
        // If no dialog was ever shown, that also counts as gone.
        waitFor("the reply", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The row view of a list as the screen makes it (its buttons act on the screen). */
    protected static View row(Activity a, int id, int position) {
        ListView lv = (ListView) a.findViewById(id);
        // A null convertView makes the adapter build a fresh row, whose buttons still call into
        // the screen.
        return lv.getAdapter().getView(position, null, lv);
    }

    protected static int count(String sql, Object... params) {
        // Reads the value as a number. A null value fails with a NullPointerException.
        return ((Number) Db.value(sql, params)).intValue();
    }
}
