/*
 * Checks the general receiving list reached from the Receiving menu: it loads more than one note,
 * a search narrows it to one note or none, and a row's edit button starts the edit screen with the
 * note number and an empty Type.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.ReceivingActivity;
import com.zentarel.newpda.EidtReceivingActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Receiving_GeneralMaxActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Receiving_GeneralMaxActivityTest extends AppTestBase {

    @Test
    public void fromTheReceivingMenuSearchANoteAndOpenItsEditAndPrintScreen() {
        loggedIn("alice", "PDA01");
        ReceivingActivity menu = start(ReceivingActivity.class);
        menu.findViewById(R.id.menu_tiles).findViewWithTag(Receiving_GeneralMaxActivity.class.getName()).performClick();
        Receiving_GeneralMaxActivity a = Robolectric.buildActivity(Receiving_GeneralMaxActivity.class, waitForStarted(menu)).setup().get();
        assertEquals("一般收货", text(a, R.id.title));
        ListView list = (ListView) a.findViewById(R.id.lv_main);
        waitFor("general notes", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        type(a, R.id.orderno_queryrxt, "RXT26121202");
        a.findViewById(R.id.btn_rxt_select).performClick();
        waitFor("one note", () -> list.getAdapter().getCount() == 1);
        // In this list the note number is stored in the row map under packageid.
        assertEquals("RXT26121202", ((Map<?, ?>) list.getAdapter().getItem(0)).get("packageid"));

        // The edit button sits inside the row view, so the row is built from the adapter and its
        // button is clicked directly.
        list.getAdapter().getView(0, null, list).findViewById(R.id.receiving_item_edit).performClick();
        Intent edit = waitForStarted(a);
        assertEquals(EidtReceivingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("RXT26121202", edit.getStringExtra("RXT"));
        assertEquals("", edit.getStringExtra("Type"));
    }

    @Test
    public void anUnknownNoListsNothing() {
        loggedIn("alice", "PDA01");
        Receiving_GeneralMaxActivity a = start(Receiving_GeneralMaxActivity.class);
        ListView list = (ListView) a.findViewById(R.id.lv_main);
        // Waiting for the first load before searching keeps an empty result apart from a list that
        // has not loaded yet.
        waitFor("general notes", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        type(a, R.id.orderno_queryrxt, "RXT00000000");
        a.findViewById(R.id.btn_rxt_select).performClick();
        waitFor("empty list", () -> list.getAdapter().getCount() == 0);
    }
}
