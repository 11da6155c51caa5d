/*
 * Tests the Shippingtccbd screen, which binds truck orders to a parking register. Scanning a
 * register moves focus to the order field. Each order scanned is appended to the list and stored
 * as a binding, and the end button closes the register. The refusal test covers ending with no
 * register, an unknown register, malformed and unknown orders, and ending a register with nothing
 * bound.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingtccbd;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ShippingtccbdTest extends ShippingScreenTestBase {

    /**
     * Opened with start() rather than from the hub, after logging in as alice on PDA01.
     */
    private static Shippingtccbd open() {
        loggedIn("alice", "PDA01");
        return start(Shippingtccbd.class);
    }

    @Test
    public void bindsTruckOrdersToAParkingRegisterAndEnds() {
        Shippingtccbd a = open();
        scan(a, R.id.orderno_registerno, "PK2612120001");
        // Focus moving to the order field is the only sign waited on that the register was
        // accepted.
        waitFor("the register's orders", () -> a.findViewById(R.id.truckorderno).hasFocus());
        scan(a, R.id.truckorderno, "TXT2612120001");
        waitFor("bound order listed", () -> rows(a, R.id.shipping_bdfh_list).equals(Collections.singletonList("TXT2612120001")));
        scan(a, R.id.truckorderno, "D261212001");
        waitFor("two orders listed", () -> rows(a, R.id.shipping_bdfh_list).equals(Arrays.asList("TXT2612120001", "D261212001")));
        // Both bindings carry the register number and alice as the binder.
        assertEquals("2", count("ParkingBindings WHERE RegisterNo = 'PK2612120001' AND BoundBy = 'alice'"));
        a.findViewById(R.id.btn_tccbd_end).performClick();
        waitForToast("OK");
        // Ending marks the register Closed and empties the register field.
        assertEquals("1", count("ParkingRegisters WHERE RegisterNo = 'PK2612120001' AND Status = 'Closed'"));
        assertEquals("", text(a, R.id.orderno_registerno));
    }

    @Test
    public void wrongRegisterOrOrderIsRefused() {
        Shippingtccbd a = open();
        a.findViewById(R.id.btn_tccbd_end).performClick();
        waitForDialog("請先掃描停車場單號");
        dismissLatest();
        scan(a, R.id.orderno_registerno, "PK9999999999");
        waitForDialog("停車場單號 PK9999999999 不存在");
        dismissLatest();
        scan(a, R.id.orderno_registerno, "PK2612120002");
        waitFor("the register's orders", () -> a.findViewById(R.id.truckorderno).hasFocus());
        scan(a, R.id.truckorderno, "X123");
        waitForDialog("無效的作業單號");
        dismissLatest();
        scan(a, R.id.truckorderno, "TXT9999999999");
        waitForDialog("作業單號 TXT9999999999 不存在");
        dismissLatest();
        a.findViewById(R.id.btn_tccbd_end).performClick();
        // PK2612120002 exists, but every order scanned for it was refused, so ending reports
        // nothing bound and no binding row exists.
        waitForDialog("停車場單號 PK2612120002 未綁定作業單號");
        assertEquals("0", count("ParkingBindings"));
    }
}
