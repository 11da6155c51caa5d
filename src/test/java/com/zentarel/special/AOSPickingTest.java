/*
 * Tests the AOSPicking screen, where one field takes first a truck order number and then item
 * codes. The truck order lists its items flagged N, and each item scan turns its flag to Y. The
 * list empties once all are picked, and user and device are recorded. Items scanned before a known
 * truck, or belonging to another truck, are refused.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;

import com.zentarel.SpecialCustomers.AOSPicking;
import com.zentarel.newpda.R;

import java.util.Arrays;

import org.junit.Test;

public class AOSPickingTest extends SpecialTestBase {

    @Test
    public void truckListIsPickedItemByItemUntilDone() {
        loggedIn("alice", "PDA01");
        AOSPicking a = fromHub(AOSPicking.class);
        scan(a, R.id.orderno_binno_boxno_edit, "TXT2612AOS001");
        waitFor("truck list", () -> rows(a, R.id.shipping_crltruck_list).size() == 2);
        assertEquals(Arrays.asList("PO-AOS-700 PJ-AOS-1 A0101 CPK-AOS-001 N", "PO-AOS-700 PJ-AOS-1 A0102 CPK-AOS-002 N"),
                rows(a, R.id.shipping_crltruck_list));
        scan(a, R.id.orderno_binno_boxno_edit, "CPK-AOS-001");
        waitFor("picked row", () -> rows(a, R.id.shipping_crltruck_list).contains("PO-AOS-700 PJ-AOS-1 A0101 CPK-AOS-001 Y"));
        scan(a, R.id.orderno_binno_boxno_edit, "CPK-AOS-002");
        // Picking the last of the two items empties the list rather than showing both as Y.
        waitFor("list emptied", () -> rows(a, R.id.shipping_crltruck_list).isEmpty());
        assertEquals(2L, value("SELECT COUNT(*) FROM CustomerTruckItems WHERE TruckOrder = 'TXT2612AOS001' AND PickedBy = 'alice' AND Device = 'PDA01'"));
    }

    @Test
    public void itemsNeedAKnownTruckAndMustBelongToIt() {
        loggedIn("alice", "PDA01");
        AOSPicking a = start(AOSPicking.class);
        scan(a, R.id.orderno_binno_boxno_edit, "CPK-AOS-001");
        // An item code scanned before any truck is refused as an invalid truck number.
        waitForDialog("無效的TruckNo");
        scan(a, R.id.orderno_binno_boxno_edit, "TXT2612XXX001");
        waitForDialog("無效的TruckNo TXT2612XXX001");
        scan(a, R.id.orderno_binno_boxno_edit, "TXT2612AOS001");
        waitFor("truck list", () -> rows(a, R.id.shipping_crltruck_list).size() == 2);
        scan(a, R.id.orderno_binno_boxno_edit, "CPK-FXC-001");
        waitForDialog("CPK-FXC-001 不屬於 TXT2612AOS001");
        // COUNT(PickedBy) counts only non-null values, so 0 means the foreign item was never
        // marked picked.
        assertEquals(0L, value("SELECT COUNT(PickedBy) FROM CustomerTruckItems WHERE CPKID = 'CPK-FXC-001'"));
    }
}
