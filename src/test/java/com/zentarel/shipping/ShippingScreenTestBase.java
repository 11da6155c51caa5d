package com.zentarel.shipping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.ShippingActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import standin.Db;

/** Opens the Shipping screens as a user does, from the Shipping menu, and reads their message dialogs. */
public abstract class ShippingScreenTestBase extends AppTestBase {

    /**
     * The positive button; dismissLatest and the equipment answers press it.
     */
    protected static final int OK = DialogInterface.BUTTON_POSITIVE;

    /** Taps the screen's tile in the Shipping menu and starts the screen the tile opens. */
    protected static <T extends Activity> T fromHub(Class<T> screen) {
        return fromMenu(ShippingActivity.class, screen);
    }

    /** Waits for an alert dialog whose message (or title) is the text, and returns it. */
    protected static AlertDialog waitForDialog(String text) {
        waitFor("dialog " + text, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a missing message or title into "null" instead of throwing, so
            // a dialog with only a title can still match.
            return d != null && d.isShowing() && (text.equals(String.valueOf(shadowOf(d).getMessage()))
                    || text.equals(String.valueOf(shadowOf(d).getTitle())));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the equipment prompt's field and presses its button. */
    protected static void answer(AlertDialog d, String text, int button) {
        // The dialog's custom view must itself be an EditText. A layout that holds one fails the
        // cast.
        View v = shadowOf(d).getView();
        ((EditText) v).setText(text);
        d.getButton(button).performClick();
    }

    /** Closes the latest dialog with its 确定 button. */
    protected static void dismissLatest() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Does nothing when no dialog was shown or the latest one has already closed.
        if (d != null && d.isShowing()) {
            d.getButton(OK).performClick();
        }
    }

    /** A count from the stand-in's data, as text. */
    protected static String count(String sql, Object... params) {
        // The argument is the rest of the query after FROM. params fill its ? marks in order.
        return Db.value("SELECT COUNT(*) FROM " + sql, params).toString();
    }

    /** Rows of ShippingOperations of this type and order for alice, open ("") or ended ("NOT"). */
    protected static String operations(String type, String order, String ended) {
        // ended is pasted into the query, so it must be "" (EndTime IS NULL, still open) or "NOT"
        // (ended).
        return count("ShippingOperations WHERE OperationType = ? AND OrderNo = ? AND UserName = 'alice' AND EndTime IS " + ended + " NULL",
                type, order);
    }
}
