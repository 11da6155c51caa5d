/*
 * Drives the Shippingcczy screen, opened from the hub as alice on PDA01. A package scan starts a
 * forklift-support operation and scanning operationend finishes it. A short code and an unknown
 * code leave ShippingOperations empty.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingcczy;

import org.junit.Test;

public class ShippingcczyTest extends ShippingScreenTestBase {

    @Test
    public void forkliftSupportOnAPackageStartsAndEnds() {
        loggedIn("alice", "PDA01");
        Shippingcczy a = fromHub(Shippingcczy.class);
        scan(a, R.id.orderno_binno_boxno_edit, "P2611000700001");
        waitFor("鏟車支援 started", () -> operations("PDAForkliftSupport", "P2611000700001", "").equals("1"));
        waitFor("field cleared", () -> text(a, R.id.orderno_binno_boxno_edit).isEmpty());
        assertEquals("P2611000700001", text(a, R.id.orderno_oxt));
        // Starting also raises the equipment reminder, which is dismissed with its negative button
        // before the end code is scanned.
        waitForDialog("设备使用提醒").getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        scan(a, R.id.orderno_binno_boxno_edit, "operationend");
        waitForToast("P2611000700001 鏟車支援完成");
        // After operationend, the package's row is expected under the "NOT" query, and the shown
        // number is cleared.
        assertEquals("1", operations("PDAForkliftSupport", "P2611000700001", "NOT"));
        assertEquals("", text(a, R.id.orderno_oxt));
    }

    @Test
    public void wrongCodesAreRefused() {
        loggedIn("alice", "PDA01");
        Shippingcczy a = fromHub(Shippingcczy.class);
        scan(a, R.id.orderno_binno_boxno_edit, "P261100");
        waitForDialog("無效的PackageID");
        dismissLatest();
        // This code gets no asserted dialog. The test only waits for the field to empty and checks
        // that no operation row was written.
        scan(a, R.id.orderno_binno_boxno_edit, "P9999999999999X");
        waitFor("field cleared", () -> text(a, R.id.orderno_binno_boxno_edit).isEmpty());
        assertEquals("0", count("ShippingOperations"));
    }
}
