package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.ShippingActivity;
import com.zentarel.newpda.R;

import android.media.RingtoneManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Db;

/** Opens the Shipping screens as a user does, from the Shipping menu, and reads their message dialogs. */
public abstract class ShippingScreenTestBase extends AppTestBase {

    protected static final int OK = DialogInterface.BUTTON_POSITIVE;

    /** The device's default alarm and ringtone sounds, which the screens play on a result or a message. */
    @Before
    public void deviceSounds() {
        for (int type : new int[] {RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_RINGTONE}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), RingtoneManager.getDefaultUri(type)),
                    new ShadowMediaPlayer.MediaInfo());
        }
    }

    /** Taps the screen's tile in the Shipping menu and starts the screen the tile opens. */
    protected static <T extends Activity> T fromHub(Class<T> screen) {
        ShippingActivity hub = start(ShippingActivity.class);
        ViewGroup tiles = (ViewGroup) hub.findViewById(R.id.menu_tiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (screen.getName().equals(tiles.getChildAt(i).getTag())) {
                tiles.getChildAt(i).performClick();
                Intent next = shadowOf(hub).getNextStartedActivity();
                assertEquals(screen.getName(), next.getComponent().getClassName());
                return Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        throw new AssertionError("no Shipping tile for " + screen.getName());
    }

    /** Waits for an alert dialog whose message (or title) is the text, and returns it. */
    protected static AlertDialog waitForDialog(String text) {
        waitFor("dialog " + text, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && (text.equals(String.valueOf(shadowOf(d).getMessage()))
                    || text.equals(String.valueOf(shadowOf(d).getTitle())));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the equipment prompt's field and presses its button. */
    protected static void answer(AlertDialog d, String text, int button) {
        View v = shadowOf(d).getView();
        ((EditText) v).setText(text);
        d.getButton(button).performClick();
    }

    /** Closes the latest dialog with its 确定 button. */
    protected static void dismissLatest() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing()) {
            d.getButton(OK).performClick();
        }
    }

    /** A count from the stand-in's data, as text. */
    protected static String count(String sql, Object... params) {
        return Db.value("SELECT COUNT(*) FROM " + sql, params).toString();
    }

    /** Rows of ShippingOperations of this type and order for alice, open ("") or ended ("NOT"). */
    protected static String operations(String type, String order, String ended) {
        return count("ShippingOperations WHERE OperationType = ? AND OrderNo = ? AND UserName = 'alice' AND EndTime IS " + ended + " NULL",
                type, order);
    }

    /** The texts each row of the list shows, one string per row. */
    protected static java.util.List<String> rows(Activity a, int listId) {
        android.widget.ListView list = (android.widget.ListView) a.findViewById(listId);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(String.join(" ", visibleTexts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /** Lets the screen handle replies that change nothing visible (e.g. an equipment loan), as a user's pause would. */
    protected static void settle() {
        long until = System.currentTimeMillis() + 500;
        waitFor("a pause", () -> System.currentTimeMillis() > until);
    }
}
