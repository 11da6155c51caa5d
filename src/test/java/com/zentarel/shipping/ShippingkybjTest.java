/*
 * Checks the Shippingkybj air-wrapping screen. Scanning a truck order number opens a
 * PDAAirWrapping operation and shows the number. Scanning operationend closes it with a toast and
 * clears the display. A code with the wrong prefix and an unknown order both leave
 * ShippingOperations empty.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingkybj;

import org.junit.Test;

public class ShippingkybjTest extends ShippingScreenTestBase {

    @Test
    public void airWrappingStartsAndEnds() {
        loggedIn("alice", "PDA01");
        Shippingkybj a = fromHub(Shippingkybj.class);
        scan(a, R.id.orderno_binno_boxno_edit, "D261212001");
        waitFor("空運包膠 started", () -> operations("PDAAirWrapping", "D261212001", "").equals("1"));
        waitFor("field cleared", () -> text(a, R.id.orderno_binno_boxno_edit).isEmpty());
        assertEquals("D261212001", text(a, R.id.orderno_oxt));
        scan(a, R.id.orderno_binno_boxno_edit, "operationend");
        waitForToast("D261212001 空運包膠完成");
        assertEquals("1", operations("PDAAirWrapping", "D261212001", "NOT"));
        assertEquals("", text(a, R.id.orderno_oxt));
    }

    @Test
    public void wrongCodesAreRefused() {
        loggedIn("alice", "PDA01");
        Shippingkybj a = fromHub(Shippingkybj.class);
        scan(a, R.id.orderno_binno_boxno_edit, "X261212001");
        waitForDialog("無效的TruckNo");
        dismissLatest();
        // This well-formed but unknown order gets no asserted dialog. The test only waits for the
        // field to empty.
        scan(a, R.id.orderno_binno_boxno_edit, "D999999999");
        waitFor("field cleared", () -> text(a, R.id.orderno_binno_boxno_edit).isEmpty());
        assertEquals("0", count("ShippingOperations"));
    }
}
