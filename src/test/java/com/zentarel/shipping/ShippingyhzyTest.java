/*
 * Checks the Shippingyhzy inspection screen. Scanning a TXT number opens a PDALoadingCheck
 * operation and shows the number. Scanning operationend closes it with a toast and clears the
 * display. A wrong-prefix code is refused with a dialog, and an unknown TXT writes no operation
 * row.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingyhzy;

import org.junit.Test;

public class ShippingyhzyTest extends ShippingScreenTestBase {

    @Test
    public void inspectionStartsAndEnds() {
        loggedIn("alice", "PDA01");
        Shippingyhzy a = fromHub(Shippingyhzy.class);
        scan(a, R.id.orderno_binno_boxno_edit, "TXT2612120002");
        waitFor("驗貨 started", () -> operations("PDALoadingCheck", "TXT2612120002", "").equals("1"));
        waitFor("field cleared", () -> text(a, R.id.orderno_binno_boxno_edit).isEmpty());
        assertEquals("TXT2612120002", text(a, R.id.orderno_oxt));
        scan(a, R.id.orderno_binno_boxno_edit, "operationend");
        waitForToast("TXT2612120002 驗貨完成");
        assertEquals("1", operations("PDALoadingCheck", "TXT2612120002", "NOT"));
        assertEquals("", text(a, R.id.orderno_oxt));
    }

    @Test
    public void wrongCodesAreRefused() {
        loggedIn("alice", "PDA01");
        Shippingyhzy a = fromHub(Shippingyhzy.class);
        scan(a, R.id.orderno_binno_boxno_edit, "X261212001");
        waitForDialog("無效的TruckNo");
        dismissLatest();
        // The unknown TXT gets no asserted dialog. The test only waits for the field to empty and
        // checks the table.
        scan(a, R.id.orderno_binno_boxno_edit, "TXT9999999999");
        waitFor("field cleared", () -> text(a, R.id.orderno_binno_boxno_edit).isEmpty());
        assertEquals("0", count("ShippingOperations"));
    }
}
