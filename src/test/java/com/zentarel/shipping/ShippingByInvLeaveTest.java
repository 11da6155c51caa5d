/*
 * Tests releasing invoice quantities on a truck order. A TXT scan lists its invoices, and an
 * invoice scan followed by a quantity adds a row to InvoiceReleases and updates the listed total.
 * Clicking an invoice opens its detail screen. The refusal test steps through each wrong order of
 * scans and an excess quantity.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zentarel.ShippingLeave.ShippingByInvLeave;
import com.zentarel.ShippingLeave.ShippingByInvLeaveSub;
import com.zentarel.newpda.R;

import java.util.Arrays;

import org.junit.Test;

public class ShippingByInvLeaveTest extends ShippingScreenTestBase {

    @Test
    public void releasesAQuantityOfAnInvoiceAndOpensItsDetail() {
        loggedIn("alice", "PDA01");
        ShippingByInvLeave a = fromHub(ShippingByInvLeave.class);
        scan(a, R.id.byinvtxt, "TXT2612120003");
        waitFor("invoices listed", () -> rows(a, R.id.aos_list).size() == 2);
        // Each row reads the invoice, the released amount over the total, then a further number
        // from the order's data.
        assertEquals(Arrays.asList("INV-A26001 0/100 4", "INV-A26002 0/40 2"), rows(a, R.id.aos_list));
        // The short number A26001 is enough to pick INV-A26001.
        scan(a, R.id.byinvno, "A26001");
        scan(a, R.id.byinvqty, "30");
        // Releasing 30 moves the first row from 0/100 to 30/100.
        waitFor("release listed", () -> rows(a, R.id.aos_list).get(0).equals("INV-A26001 30/100 4"));
        assertEquals("1", count("InvoiceReleases WHERE TruckOrder = 'TXT2612120003' AND InvoiceNo = 'INV-A26001' AND Qty = 30"
                + " AND UserName = 'alice'"));
        // The invoice field is cleared after a release, ready for the next invoice.
        assertEquals("", text(a, R.id.byinvno));

        ListView list = (ListView) a.findViewById(R.id.aos_list);
        // The click passes a row view built on the spot, and the extras below show that position 0
        // picks INV-A26001.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ShippingByInvLeaveSub.class.getName(), detail.getComponent().getClassName());
        assertEquals("TXT2612120003", detail.getStringExtra("Txt"));
        assertEquals("INV-A26001", detail.getStringExtra("Inv"));
    }

    @Test
    public void wrongTxtInvoiceOrQuantityIsRefused() {
        loggedIn("alice", "PDA01");
        ShippingByInvLeave a = fromHub(ShippingByInvLeave.class);
        scan(a, R.id.byinvno, "A26001");
        waitForDialog("請先掃描TXT");
        dismissLatest();
        scan(a, R.id.byinvtxt, "TXT9999999999");
        waitForDialog("TXT TXT9999999999 沒有發票");
        dismissLatest();
        scan(a, R.id.byinvtxt, "TXT2612120003");
        waitFor("invoices listed", () -> rows(a, R.id.aos_list).size() == 2);
        // A quantity entered before any invoice is refused.
        scan(a, R.id.byinvqty, "5");
        waitForDialog("請先掃描Inv");
        dismissLatest();
        scan(a, R.id.byinvno, "INV-ZZ");
        waitForDialog("InvoiceNo Error");
        dismissLatest();
        scan(a, R.id.byinvno, "INV-A26002");
        // INV-A26002 lists 0/40, so 40 remain and 41 is one too many.
        scan(a, R.id.byinvqty, "41");
        waitForDialog("數量超出，發票 INV-A26002 尚餘 40");
        // None of the refused inputs wrote a release.
        assertEquals("0", count("InvoiceReleases"));
    }
}
