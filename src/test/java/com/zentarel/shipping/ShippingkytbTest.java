/*
 * Checks the Shippingkytb air-labelling screen. Scanning a TXT number opens a PDAAirLabel
 * operation and shows the number. Scanning operationend closes it with a toast and clears the
 * display. A wrong-prefix code and an unknown TXT both leave ShippingOperations empty.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingkytb;

import org.junit.Test;

public class ShippingkytbTest extends ShippingScreenTestBase {

    @Test
    public void airLabellingStartsAndEnds() {
        loggedIn("alice", "PDA01");
        Shippingkytb a = fromHub(Shippingkytb.class);
        scan(a, R.id.orderno_binno_boxno_edit, "TXT2612120003");
        waitFor("空運標籤 started", () -> operations("PDAAirLabel", "TXT2612120003", "").equals("1"));
        waitFor("field cleared", () -> text(a, R.id.orderno_binno_boxno_edit).isEmpty());
        assertEquals("TXT2612120003", text(a, R.id.orderno_oxt));
        scan(a, R.id.orderno_binno_boxno_edit, "operationend");
        waitForToast("TXT2612120003 空運標籤完成");
        assertEquals("1", operations("PDAAirLabel", "TXT2612120003", "NOT"));
        assertEquals("", text(a, R.id.orderno_oxt));
    }

    @Test
    public void wrongCodesAreRefused() {
        loggedIn("alice", "PDA01");
        Shippingkytb a = fromHub(Shippingkytb.class);
        scan(a, R.id.orderno_binno_boxno_edit, "X261212001");
        // Here the wrong-prefix refusal is a toast, not a dialog, so nothing is dismissed before
        // the next scan.
        waitForToast("無效的TruckNo");
        // The unknown TXT is only checked by the field emptying and by no operation row existing.
        scan(a, R.id.orderno_binno_boxno_edit, "TXT9999999999");
        waitFor("field cleared", () -> text(a, R.id.orderno_binno_boxno_edit).isEmpty());
        assertEquals("0", count("ShippingOperations"));
    }
}
