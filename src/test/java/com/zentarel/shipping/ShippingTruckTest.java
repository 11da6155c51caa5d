/*
 * Drives the truck loading menu and the screens it opens. These are the list of open trucks with
 * its search, a truck's loading screen and its check web page, the pre-stocking demand list with
 * its web page, and a truck's invoice lines reached by long press. Each step follows the intent
 * the previous screen started and builds the next screen from it. List rows are read by building
 * them from the adapter. Expected counts come from Db where the data decides them, and web pages
 * are checked by the URL last loaded into their WebView.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.ShippingActivity;
import com.zentarel.newmodule.ShippingTruckActivity;
import com.zentarel.newpda.Load_PreStocking_WebActivity;
import com.zentarel.newpda.Load_TruckActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shipping_NewWebViewActivity;
import com.zentarel.newpda.Shipping_PaperlessTruckActivity;
import com.zentarel.newpda.Shipping_PaperlessTruckInvActivity;
import com.zentarel.newpda.Shipping_Pre_StockingActivity;
import com.zentarel.newpda.Shipping_WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Db;

public class ShippingTruckTest extends AppTestBase {

    /** Starts the screen the activity started last, as Android would. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = waitForStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Logs in as alice on PDA01 and opens the truck menu from the Shipping menu.
     */
    private static ShippingTruckActivity truckMenu() {
        loggedIn("alice", "PDA01");
        return fromMenu(ShippingActivity.class, ShippingTruckActivity.class);
    }

    /** Opens 中港裝車 from the truck menu and waits for its open trucks, before a search replaces them. */
    private static Shipping_PaperlessTruckActivity trucks(ShippingTruckActivity menu) {
        menu.findViewById(R.id.ll_zgzc).performClick();
        Shipping_PaperlessTruckActivity trucks = follow(menu, Shipping_PaperlessTruckActivity.class);
        // The expected count is read from Db as Open orders of Type Truck only, so the wait ends
        // once the first list is fully loaded.
        list(trucks, R.id.list_txtdmain, ((Number) Db.value("SELECT COUNT(*) FROM TruckOrders WHERE Status = 'Open' AND Type = 'Truck'")).intValue());
        return trucks;
    }

    /** Searches the truck list for this order and waits for the rows found. */
    private static ListView search(Shipping_PaperlessTruckActivity trucks, String order, int rows) {
        // The order is typed and the search button pressed, and the list must then hold exactly
        // rows entries.
        type(trucks, R.id.orderno_querytxtd, order);
        trucks.findViewById(R.id.btn_txt_select).performClick();
        return list(trucks, R.id.list_txtdmain, rows);
    }

    /**
     * Passes only when the adapter is set and holds exactly rows items, so a list that settles at
     * another count never satisfies the wait.
     */
    private static ListView list(Activity a, int id, int rows) {
        ListView l = (ListView) a.findViewById(id);
        waitFor(rows + " rows", () -> l.getAdapter() != null && l.getAdapter().getCount() == rows);
        return l;
    }

    private static String row(ListView l, int i, int id) {
        // Builds row i afresh with no view to reuse and reads the TextView with this id, so it
        // sees what the adapter binds rather than what is on screen.
        View v = l.getAdapter().getView(i, null, l);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void findsATruckToLoadAndOpensItsLoadingAndCheckPage() {
        ShippingTruckActivity menu = truckMenu();
        // The menu's waiting count includes every Open order of any Type, unlike the Truck-only
        // filter used in trucks.
        String waiting = String.valueOf(Db.value("SELECT COUNT(*) FROM TruckOrders WHERE Status = 'Open'"));
        waitFor("the trucks waiting", () -> text(menu, R.id.txt_zgzc).equals(waiting));

        Shipping_PaperlessTruckActivity trucks = trucks(menu);
        assertEquals("中港裝車", text(trucks, R.id.titletxt));
        ListView l = search(trucks, "T241205001", 1);
        assertEquals("Acme Electronics HK", row(l, 0, R.id.EndCustomer));
        // The size text is compared exactly as the adapter formats it.
        assertEquals("1板 14箱2散箱", row(l, 0, R.id.sizeNum));

        // A plain item click opens the loading screen for that truck.
        shadowOf(l).performItemClick(0);
        Load_TruckActivity load = follow(trucks, Load_TruckActivity.class);
        assertEquals("T241205001", text(load, R.id.load_truck_item_edits));

        // The check button lives inside the row, so it is clicked on a view built by the adapter.
        l.getAdapter().getView(0, null, l).findViewById(R.id.btn_shp_truckhd).performClick();
        Shipping_NewWebViewActivity check = follow(trucks, Shipping_NewWebViewActivity.class);
        // The URL carries the truck order, user and device, and mac is empty in this run.
        assertEquals("file:///android_asset/shippinghdview.html?TruckOrder=T241205001&UserCode=alice&mac=&Device=PDA01",
                shadowOf((WebView) check.findViewById(R.id.shiipingwebview)).getLastLoadedUrl());
    }

    @Test
    public void anUnknownTruckOrderListsNothing() {
        ShippingTruckActivity menu = truckMenu();
        Shipping_PaperlessTruckActivity trucks = trucks(menu);
        // An unknown order leaves zero rows after the search.
        search(trucks, "T000000000", 0);
    }

    @Test
    public void opensAPreStockingDemandWithItsTotals() {
        ShippingTruckActivity menu = truckMenu();
        menu.findViewById(R.id.ll_yxbh).performClick();
        Shipping_Pre_StockingActivity demands = follow(menu, Shipping_Pre_StockingActivity.class);
        // Two demands are expected, and row 0 is DM24120501.
        ListView l = list(demands, R.id.list_dxtdmain, 2);
        assertEquals("DM24120501", row(l, 0, R.id.DemandNo));

        shadowOf(l).performItemClick(0);
        Load_PreStocking_WebActivity page = follow(demands, Load_PreStocking_WebActivity.class);
        assertEquals("DM24120501", text(page, R.id.title1));
        // The second title shows the demand's totals in the exact format compared here.
        assertEquals("  (3板 40箱 2散箱）", text(page, R.id.title2));
        assertEquals("file:///android_asset/prestocking.html?DemandNo=DM24120501&UserCode=alice",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void longPressOnATruckListsItsInvoiceLinesAndOpensTheirCheckPage() throws Exception {
        ShippingTruckActivity menu = truckMenu();
        Shipping_PaperlessTruckActivity trucks = trucks(menu);
        ListView t = search(trucks, "T241205001", 1);
        // The long-click listener is called directly with a built row view, in place of a real
        // long press on row 0.
        t.getOnItemLongClickListener().onItemLongClick(t, t.getAdapter().getView(0, null, t), 0, 0);
        Shipping_PaperlessTruckInvActivity inv = follow(trucks, Shipping_PaperlessTruckInvActivity.class);
        assertEquals("裝車T241205001", text(inv, R.id.titletxt));
        ListView l = list(inv, R.id.list_txtinvlist, 2);
        // Row 1 is the truck's second invoice line.
        assertEquals("RXT24120002", row(l, 1, R.id.txtinv_receivingno));
        assertEquals("件數 12 （0）", row(l, 1, R.id.txtinv_ctns));

        l.getAdapter().getView(1, null, l).findViewById(R.id.btn_shpinv_truckinv).performClick();
        Shipping_WebViewActivity page = follow(inv, Shipping_WebViewActivity.class);
        assertEquals("T241205001", text(page, R.id.title));
        // The invoice number appears in the URL although none of the row texts checked above shows
        // it, so the page is opened from the row's data.
        assertEquals("file:///android_asset/shippingwebview.html?ReceivingNo=RXT24120002&InvoiceNo=INV-7002&TruckOrder=T241205001"
                + "&TypeName=Inv&UserCode=alice&mac=&Device=PDA01", shadowOf((WebView) page.findViewById(R.id.shiipingwebview)).getLastLoadedUrl());
        // Each asset the pages load must exist and be non-empty. read() returns the first byte, or
        // -1 for an empty file, so the > 0 check fails on an empty asset.
        for (String asset : new String[] {"shippingwebview.html", "shippinghdview.html", "prestocking.html"}) {
            assertTrue(asset, page.getAssets().open(asset).read() > 0);
        }
    }
}
