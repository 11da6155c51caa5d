/*
 * Tests the HK release screen for a CTHKG truck. After a device prompt is closed, a truck scan
 * lists each receiving number with its area and bin. A pallet or receiving-number scan loads its
 * packages and drops its row, and loading the last one marks the truck Loaded. The refusal test
 * covers a scan made before any truck, an unknown truck, and an input that matches nothing, which
 * also records an alarm row.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import com.zentarel.newpda.R;
import com.zentarel.newpda.ShippingbdfhCTHGK;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ShippingbdfhCTHGKTest extends ShippingScreenTestBase {

    @Test
    public void hkReleaseShowsAreasAndBinsAndLoadsUntilDone() {
        loggedIn("alice", "PDA01");
        ShippingbdfhCTHGK a = fromHub(ShippingbdfhCTHGK.class);
        scan(a, R.id.orderno_binno_boxno_edit, "CTHKG2612120001");
        // The prompt is closed with its negative button before the list is read.
        waitForDialog("设备使用提醒").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Arrays.asList("R26110004 HK區 HK-01-01", "R26110005 HK區 HK-01-02"), rows(a, R.id.shipping_bdfh_list));
        // Scanning pallet P26110004A removes the R26110004 row and marks that package loaded by
        // alice.
        scan(a, R.id.orderno_binno_boxno_edit, "P26110004A");
        waitFor("pallet loaded", () -> rows(a, R.id.shipping_bdfh_list).equals(Collections.singletonList("R26110005 HK區 HK-01-02")));
        assertEquals("1", count("TruckPackages WHERE PackageID = 'P26110004A' AND Loaded = 'Y' AND ScanBy = 'alice'"));
        // A receiving number is accepted too: loading R26110005 empties the list and finishes the
        // truck.
        scan(a, R.id.orderno_binno_boxno_edit, "R26110005");
        waitForDialog("TruckNo CTHKG2612120001 已全部放貨");
        assertEquals(0, rows(a, R.id.shipping_bdfh_list).size());
        assertEquals("0", count("TruckPackages WHERE TruckOrder = 'CTHKG2612120001' AND Loaded = 'N'"));
        assertEquals("1", count("TruckOrders WHERE TruckOrder = 'CTHKG2612120001' AND Status = 'Loaded'"));
    }

    @Test
    public void wrongTruckOrPalletIsRefused() {
        loggedIn("alice", "PDA01");
        ShippingbdfhCTHGK a = fromHub(ShippingbdfhCTHGK.class);
        scan(a, R.id.orderno_binno_boxno_edit, "P26110004A");
        waitForDialog("請掃描的TruckNo");
        dismissLatest();
        scan(a, R.id.orderno_binno_boxno_edit, "TXT9999999999");
        waitForDialog("TruckNo TXT9999999999 不存在");
        dismissLatest();
        scan(a, R.id.orderno_binno_boxno_edit, "CTHKG2612120001");
        waitForDialog("设备使用提醒").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        scan(a, R.id.orderno_binno_boxno_edit, "P99999999");
        waitForDialog("板號或箱號掃描輸入錯誤.");
        // The bad input is logged in TruckAlarms, and the list is reloaded to its two rows.
        waitFor("alarm sounded", () -> count("TruckAlarms WHERE Input = 'P99999999'").equals("1"));
        waitFor("list reloaded", () -> rows(a, R.id.shipping_bdfh_list).size() == 2);
        // No package on the truck was marked loaded.
        assertEquals("0", count("TruckPackages WHERE TruckOrder = 'CTHKG2612120001' AND Loaded = 'Y'"));
    }
}
