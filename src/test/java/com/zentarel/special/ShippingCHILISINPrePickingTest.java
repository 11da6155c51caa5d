/*
 * Tests CHILISIN pre-picking, reached from the truck screen's button, where items of a pre-sale
 * order are picked and then the order is given a staging bin. The second test feeds wrong values
 * in turn: an item before any order, an unknown order, a foreign item and two bad bins. It expects
 * each to be refused and no bin stored.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.R;
import com.zentarel.newpda.ShippingCHILISINPrePicking;
import com.zentarel.newpda.ShippingCHILISINTruck;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShippingCHILISINPrePickingTest extends SpecialTestBase {

    @Test
    public void itemsArePickedAndPutInTheStagingBin() {
        loggedIn("alice", "PDA01");
        ShippingCHILISINTruck truck = fromHub(ShippingCHILISINTruck.class);
        truck.findViewById(R.id.btn_sacnqrcode).performClick();
        // The pre-picking screen is built from the intent the truck screen started, so it gets
        // what that screen passed in.
        ShippingCHILISINPrePicking a = Robolectric.buildActivity(ShippingCHILISINPrePicking.class, waitForStarted(truck)).setup().get();
        scan(a, R.id.orderno_binno_boxno_edit, "TXT2612CHL001");
        waitFor("pre-picking lines", () -> rows(a, R.id.shipping_crltruck_list).size() == 2);
        // Lines are laid out as item, mark, lot, bin, then a date, padded with fixed spaces.
        assertEquals(true, rows(a, R.id.shipping_crltruck_list).get(0).startsWith("CHLP-1001   MK-A  C1-0010  A0101   2026-12-14"));
        scan(a, R.id.orderno_binno_boxno_edit, "CHLP-1001");
        waitFor("picked", () -> "Y".equals(value("SELECT Flag FROM PrePickingLines WHERE CustomerPId = 'CHLP-1001' AND PickedBy = 'alice'")));
        // Waiting for the field to clear makes sure the pick has been handled before the bin scan
        // is sent.
        waitFor("the pick answered", () -> text(a, R.id.orderno_binno_boxno_edit).isEmpty());
        scan(a, R.id.axtbinno, "STG01");
        // The staging bin is stored on the order AXT2612CHL01 behind TXT2612CHL001.
        waitFor("binned", () -> "STG01".equals(value("SELECT AxtBinNo FROM PrePickingOrders WHERE AdvancesaleNo = 'AXT2612CHL01'")));
        waitFor("list shows the bin", () -> rows(a, R.id.shipping_crltruck_list).stream().anyMatch(r -> r.startsWith("CHLP-1001   MK-A  C1-0010  STG01")));
        // The unpicked line CHLP-1002 keeps its own bin A0102, so only the picked line shows
        // STG01.
        assertEquals("A0102", value("SELECT BinNo FROM PrePickingLines WHERE CustomerPId = 'CHLP-1002'"));
    }

    @Test
    public void unknownOrderItemAndBinAreRefused() {
        loggedIn("alice", "PDA01");
        ShippingCHILISINPrePicking a = start(ShippingCHILISINPrePicking.class);
        scan(a, R.id.orderno_binno_boxno_edit, "CHLP-1001");
        // Without an order loaded, an item scan is refused as an invalid AXT.
        waitForDialog("無效的預撿貨單號AXT");
        scan(a, R.id.orderno_binno_boxno_edit, "AXT2612CHL99");
        waitForDialog("無效的預撿貨單號 AXT2612CHL99");
        scan(a, R.id.orderno_binno_boxno_edit, "AXT2612CHL01");
        waitFor("pre-picking lines", () -> rows(a, R.id.shipping_crltruck_list).size() == 2);
        scan(a, R.id.orderno_binno_boxno_edit, "CHLP-9999");
        waitForDialog("CHLP-9999 不屬於 AXT2612CHL01");
        scan(a, R.id.axtbinno, "A01");
        waitForDialog("儲位不正確A01");
        scan(a, R.id.axtbinno, "Z9999");
        waitForDialog("儲位不正確Z9999");
        // Neither A01 nor Z9999 is accepted as a bin, so AxtBinNo stays empty.
        assertEquals("", value("SELECT AxtBinNo FROM PrePickingOrders WHERE AdvancesaleNo = 'AXT2612CHL01'"));
    }
}
