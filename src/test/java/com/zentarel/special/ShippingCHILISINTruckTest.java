/*
 * Tests the CHILISIN truck screen, where a TXT loads its pallets and each pallet scan marks one
 * picked. The second test checks the refusals and that the screen's button opens pre-picking.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.R;
import com.zentarel.newpda.ShippingCHILISINPrePicking;
import com.zentarel.newpda.ShippingCHILISINTruck;

import java.util.Arrays;

import org.junit.Test;

public class ShippingCHILISINTruckTest extends SpecialTestBase {

    @Test
    public void truckPalletsArePickedUntilDone() {
        loggedIn("alice", "PDA01");
        ShippingCHILISINTruck a = fromHub(ShippingCHILISINTruck.class);
        scan(a, R.id.orderno_binno_boxno_edit, "TXT2612CHL001");
        // Each row is project, pallet and picked flag (N or Y), separated by fixed runs of spaces.
        waitFor("truck list", () -> rows(a, R.id.shipping_crltruck_list).equals(Arrays.asList("PJ-CHL-1   CPK-CHL-001  N", "PJ-CHL-2   CPK-CHL-002  N")));
        scan(a, R.id.orderno_binno_boxno_edit, "CPK-CHL-002");
        // Picking order does not matter: CPK-CHL-002 is picked before CPK-CHL-001, and only its
        // flag turns Y.
        waitFor("picked row", () -> rows(a, R.id.shipping_crltruck_list).equals(Arrays.asList("PJ-CHL-1   CPK-CHL-001  N", "PJ-CHL-2   CPK-CHL-002  Y")));
        scan(a, R.id.orderno_binno_boxno_edit, "CPK-CHL-001");
        // Picking the last pallet clears the list.
        waitFor("list emptied", () -> rows(a, R.id.shipping_crltruck_list).isEmpty());
        // Both pallets of the truck are credited to alice.
        assertEquals(2L, value("SELECT COUNT(*) FROM CustomerTruckItems WHERE TruckOrder = 'TXT2612CHL001' AND PickedBy = 'alice'"));
    }

    @Test
    public void unknownTruckAndForeignPalletAreRefusedAndPrePickingOpens() {
        loggedIn("alice", "PDA01");
        ShippingCHILISINTruck a = start(ShippingCHILISINTruck.class);
        scan(a, R.id.orderno_binno_boxno_edit, "CPK-CHL-001");
        // A pallet scanned before any truck is refused as an invalid TruckNo.
        waitForDialog("無效的TruckNo");
        scan(a, R.id.orderno_binno_boxno_edit, "TXT2612CHL099");
        waitForDialog("無效的TruckNo TXT2612CHL099");
        scan(a, R.id.orderno_binno_boxno_edit, "TXT2612CHL001");
        waitFor("truck list", () -> rows(a, R.id.shipping_crltruck_list).size() == 2);
        scan(a, R.id.orderno_binno_boxno_edit, "CPK-AOS-001");
        // CPK-AOS-001 is not in this truck, so it is refused.
        waitForDialog("CPK-AOS-001 不屬於 TXT2612CHL001");
        // COUNT(PickedBy) skips null values, so 0 means no item in any truck was marked picked.
        assertEquals(0L, value("SELECT COUNT(PickedBy) FROM CustomerTruckItems"));
        a.findViewById(R.id.btn_sacnqrcode).performClick();
        // The button must start the pre-picking screen, checked by the class named in the started
        // intent.
        assertEquals(ShippingCHILISINPrePicking.class.getName(), waitForStarted(a).getComponent().getClassName());
    }
}
