/*
 * Tests the Shippingznpc screen, which loads the TXT orders of a loading number strictly in listed
 * order. Scanning the loading lists its TXTs, and scanning the first TXT lists its receiving
 * numbers, each of which must also be scanned in turn. When the last one is loaded the TXT is
 * reported done. Rescanning the loading then lists only the remaining TXT.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingznpc;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ShippingznpcTest extends ShippingScreenTestBase {

    @Test
    public void loadsTheTxtsOfALoadingInTheirOrder() {
        loggedIn("alice", "PDA01");
        Shippingznpc a = fromHub(Shippingznpc.class);
        scan(a, R.id.orderno_binno_boxno_edit, "LD26121200001");
        waitFor("TXTs listed", () -> rows(a, R.id.shipping_zncp_list).equals(Arrays.asList("TXT2612120001", "TXT2612120002")));
        // TXT2612120002 is second in the list, so it is refused until TXT2612120001 has been
        // scanned.
        scan(a, R.id.znpc_truck, "TXT2612120002");
        waitForDialog("請按順序掃描TXT");
        dismissLatest();
        scan(a, R.id.znpc_truck, "TXT2612120001");
        waitFor("receiving nos listed", () -> rows(a, R.id.shipping_zncp_list).equals(Arrays.asList("R26110001", "R26110002")));
        // R26110002 is likewise refused while R26110001 is still first in the list.
        scan(a, R.id.znpc_pkgid, "R26110002");
        waitForDialog("請按順序掃描Pkgid");
        dismissLatest();
        scan(a, R.id.znpc_pkgid, "R26110001");
        waitFor("first note loaded", () -> rows(a, R.id.shipping_zncp_list).equals(Collections.singletonList("R26110002")));
        // Loading R26110001 marks both of its packages loaded by alice.
        assertEquals("2", count("TruckPackages WHERE ReceivingNo = 'R26110001' AND Loaded = 'Y' AND ScanBy = 'alice'"));
        scan(a, R.id.znpc_pkgid, "R26110002");
        waitForDialog("TruckNo TXT2612120001 已全部放貨");
        dismissLatest();
        scan(a, R.id.orderno_binno_boxno_edit, "LD26121200001");
        waitFor("next TXT listed", () -> rows(a, R.id.shipping_zncp_list).equals(Collections.singletonList("TXT2612120002")));
    }

    @Test
    public void wrongLoadingIsRefused() {
        loggedIn("alice", "PDA01");
        Shippingznpc a = fromHub(Shippingznpc.class);
        // LD123 fails the format check. The well-formed but unknown LD99999999999 gets a different
        // scan-error dialog.
        scan(a, R.id.orderno_binno_boxno_edit, "LD123");
        waitForDialog("無效的Loading");
        dismissLatest();
        scan(a, R.id.orderno_binno_boxno_edit, "LD99999999999");
        waitForDialog("單號掃描錯誤");
    }
}
