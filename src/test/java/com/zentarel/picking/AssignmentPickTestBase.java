package com.zentarel.picking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.PickingCenterActivity;
import com.zentarel.newpda.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Db;

/** Helpers for the picking screens of part 2: the hub, the box list and the screens' alert dialogs. */
public abstract class AssignmentPickTestBase extends AppTestBase {

    /** Opens the Picking menu, taps the screen's tile and starts the screen from the intent the tile sent. */
    protected static <T extends Activity> T fromHub(Class<T> cls) {
        return fromMenu(PickingCenterActivity.class, cls);
    }

    /**
     * A list whose adapter is not set yet counts as zero rows, so waits can poll it before the
     * screen has loaded anything.
     */
    protected static int rowCount(Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    protected static int boxes(Activity a) {
        return rowCount(a, R.id.receivingbox_Scan_list);
    }

    /** Waits for an alert dialog showing this message. */
    protected static AlertDialog waitForAlert(String message) {
        // The message is compared as text. A dialog with no message gives "null", and an earlier
        // dialog with another message does not end the wait.
        waitFor("dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for a shown alert dialog with this title. */
    protected static AlertDialog waitForTitled(String title) {
        // A one-element array carries the match out of the lambda, which can capture only
        // effectively final locals.
        AlertDialog[] found = new AlertDialog[1];
        waitFor("dialog titled " + title, () -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing count, so a dismissed one with the same title is
                // passed over.
                if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The first text field of a view tree (the input of an equipment or bin prompt). */
    protected static android.widget.EditText field(View v) {
        // Depth-first, this returns the first EditText in child order, or null when the tree has
        // none.
        if (v instanceof android.widget.EditText) {
            return (android.widget.EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = field(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    protected static String pickFlag(String pkg) {
        // String.valueOf turns a missing row into "null" rather than throwing, so a comparison
        // with "Y" or "N" simply fails.
        return String.valueOf(Db.value("SELECT Picked FROM PickPackages WHERE PackageID = ?", pkg));
    }
}
