/*
 * Walks the Maglayers picking screen through a truck order of two items, using one scan field for
 * the order and the items. It ends when the emptied list shows every item picked.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;

import com.zentarel.SpecialCustomers.MaglayersPicking;
import com.zentarel.newpda.R;

import org.junit.Test;

public class MaglayersPickingTest extends SpecialTestBase {

    @Test
    public void truckListIsPickedItemByItemUntilDone() {
        loggedIn("bob", "PDA02");
        MaglayersPicking a = fromHub(MaglayersPicking.class);
        scan(a, R.id.orderno_binno_boxno_edit, "TXT2612MAG001");
        waitFor("truck list", () -> rows(a, R.id.shipping_crltruck_list).size() == 2);
        scan(a, R.id.orderno_binno_boxno_edit, "CPK-MAG-001");
        // The row for the scanned item is matched by its suffix, so it holds however the row
        // begins.
        waitFor("picked row", () -> rows(a, R.id.shipping_crltruck_list).stream().anyMatch(s -> s.endsWith("CPK-MAG-001 Y")));
        scan(a, R.id.orderno_binno_boxno_edit, "CPK-MAG-002");
        waitFor("list emptied", () -> rows(a, R.id.shipping_crltruck_list).isEmpty());
        // The count of 2 shows that every item in the truck order was picked by bob.
        assertEquals(2L, value("SELECT COUNT(*) FROM CustomerTruckItems WHERE TruckOrder = 'TXT2612MAG001' AND PickedBy = 'bob'"));
    }
}
