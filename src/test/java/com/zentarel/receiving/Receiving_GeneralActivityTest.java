/*
 * Tests the receiving list opened with a Type extra: narrowing Truck notes by a number prefix,
 * reading row maps through the adapter, and checking which screen a tapped row starts. An Air list
 * with one note goes to scanning, and an unknown number empties the list.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zentarel.AppTestBase;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Receiving_GeneralActivity;
import com.zentarel.newpda.Receiving_ScanActivity;
import com.zentarel.newpda.Receiving_WebViewActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Receiving_GeneralActivityTest extends AppTestBase {

    static Receiving_GeneralActivity open(String type) {
        Intent i = new Intent(context(), Receiving_GeneralActivity.class).putExtra("Tag", "CollectGoodsActivity").putExtra("Type", type);
        return Robolectric.buildActivity(Receiving_GeneralActivity.class, i).setup().get();
    }

    static String row(ListView list, int i, String key) {
        // Each item is a Map; String.valueOf turns a missing key into "null", so a wrong key fails
        // the assertion instead of throwing.
        return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get(key));
    }

    static void click(ListView list, int i) {
        // The row view comes from the adapter and its position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void generalReceivingListsTruckNotesAndOpensByInvoiceNotesInTheWebView() {
        loggedIn("alice", "PDA01");
        Receiving_GeneralActivity a = open("Truck");
        assertEquals("一般收货", text(a, R.id.title));
        ListView list = (ListView) a.findViewById(R.id.lv_main);
        waitFor("all truck notes", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // The prefix RXT261212 matches two truck notes, fewer than the more-than-two listed before
        // searching.
        type(a, R.id.orderno_queryrxt, "RXT261212");
        a.findViewById(R.id.btn_rxt_select).performClick();
        waitFor("two truck notes", () -> list.getAdapter().getCount() == 2);
        assertEquals("RXT26121201", row(list, 0, "title"));
        assertEquals("3板 30箱2散箱", row(list, 0, "size"));
        assertEquals("KERRY", row(list, 0, "forarder"));

        // Rows of one list start different screens: the first opens the web view and the second
        // the scan screen, each with its note number as RXT.
        click(list, 0);
        Intent web = waitForStarted(a);
        assertEquals(Receiving_WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("RXT26121201", web.getStringExtra("RXT"));
        click(list, 1);
        Intent scan = waitForStarted(a);
        assertEquals(Receiving_ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("RXT26121202", scan.getStringExtra("RXT"));
    }

    @Test
    public void airListGoesToScanningAndAnUnknownNoListsNothing() {
        loggedIn("alice", "PDA01");
        Receiving_GeneralActivity a = open("Air");
        assertEquals("空运收货", text(a, R.id.title));
        ListView list = (ListView) a.findViewById(R.id.lv_main);
        waitFor("air notes", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        click(list, 0);
        assertEquals(Receiving_ScanActivity.class.getName(), waitForStarted(a).getComponent().getClassName());

        type(a, R.id.orderno_queryrxt, "RXT99999999");
        a.findViewById(R.id.btn_rxt_select).performClick();
        // An unknown number leaves an adapter with zero rows rather than no adapter, since
        // getCount is called on it.
        waitFor("empty list", () -> list.getAdapter().getCount() == 0);
    }
}
