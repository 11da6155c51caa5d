/*
 * Tests the release-detail screen for one invoice on one truck order. The screen is opened
 * directly with the Txt and Inv extras that ShippingByInvLeave puts on its intent. It lists that
 * invoice's rows from InvoiceReleases, and its delete button removes them.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zentarel.ShippingLeave.ShippingByInvLeaveSub;
import com.zentarel.newpda.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Db;

public class ShippingByInvLeaveSubTest extends ShippingScreenTestBase {

    /**
     * Builds the activity from the intent rather than through a list click, so the test sets both
     * keys itself.
     */
    private static ShippingByInvLeaveSub open(String txt, String inv) {
        Intent i = new Intent(context(), ShippingByInvLeaveSub.class).putExtra("Txt", txt).putExtra("Inv", inv);
        return Robolectric.buildActivity(ShippingByInvLeaveSub.class, i).setup().get();
    }

    @Test
    public void showsTheReleasesOfAnInvoiceAndDeletesThem() {
        loggedIn("alice", "PDA01");
        // Three rows are seeded: two for INV-A26001 (30 by alice, 20 by bob) and one for
        // INV-A26002. The list must therefore hold exactly the two rows of the opened invoice,
        // whoever released them.
        Db.exec("INSERT INTO InvoiceReleases (TruckOrder, InvoiceNo, Qty, UserName) VALUES ('TXT2612120003', 'INV-A26001', 30, 'alice'),"
                + " ('TXT2612120003', 'INV-A26001', 20, 'bob'), ('TXT2612120003', 'INV-A26002', 5, 'bob')");
        ShippingByInvLeaveSub a = open("TXT2612120003", "INV-A26001");
        waitFor("releases listed", () -> rows(a, R.id.aos_list).size() == 2);
        assertEquals(Arrays.asList("INV-A26001 30", "INV-A26001 20"), rows(a, R.id.aos_list));
        a.findViewById(R.id.btn_delete).performClick();
        waitFor("releases deleted", () -> count("InvoiceReleases WHERE InvoiceNo = 'INV-A26001'").equals("0"));
        // Deleting is limited to the opened invoice, so the INV-A26002 row survives.
        assertEquals("1", count("InvoiceReleases WHERE InvoiceNo = 'INV-A26002'"));
        waitFor("the list emptied", () -> rows(a, R.id.aos_list).isEmpty());
    }

    @Test
    public void anInvoiceWithoutReleasesSaysSo() {
        loggedIn("alice", "PDA01");
        ShippingByInvLeaveSub a = open("TXT2612120003", "INV-A26002");
        // An invoice with no rows gets one dialog when the screen opens and another when delete is
        // pressed.
        waitForDialog("發票 INV-A26002 沒有放貨明細");
        dismissLatest();
        a.findViewById(R.id.btn_delete).performClick();
        waitForDialog("發票 INV-A26002 沒有可刪除的明細");
    }
}
