/*
 * Tests CHILISIN batch picking, where one field takes a PXT, then cartons and their TXT truck
 * orders. A carton scan asks for its TXT, and later cartons of the same TXT are picked without
 * asking again. A carton of a different TXT is refused until that TXT is scanned. Once every
 * carton is picked, the PXT is reported finished and the list clears.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.R;
import com.zentarel.newpda.ShippingCHILISINBatchPicking;

import java.util.Arrays;

import org.junit.Test;

public class ShippingCHILISINBatchPickingTest extends SpecialTestBase {

    @Test
    public void eachCartonIsCheckedAgainstItsTruckOrderUntilThePxtIsDone() {
        loggedIn("bob", "PDA02");
        ShippingCHILISINBatchPicking a = fromHub(ShippingCHILISINBatchPicking.class);
        scan(a, R.id.txt_orderno, "PXT2612CHL01");
        waitFor("pick list", () -> rows(a, R.id.lv_main).size() == 3);
        // The row shows the TXT with its carton count (2CTN), then project, bin, carton, quantity,
        // picked flag and a final field.
        assertEquals("TXT2612CHL002-(2CTN) PJ-CHL-3 A0101 CHLC-0001 10 N 1", rows(a, R.id.lv_main).get(0));
        scan(a, R.id.txt_orderno, "CHLC-0001");
        waitFor("TXT asked", () -> text(a, R.id.tv_txt_tips).equals("箱號 CHLC-0001 請掃描TXT"));
        scan(a, R.id.txt_orderno, "TXT2612CHL002");
        // The tip names the current TXT and, after the double underscore, one carton picked so far
        // on it.
        waitFor("picked", () -> text(a, R.id.tv_txt_tips).equals("掃描成功當前:TXT2612CHL002__1"));
        scan(a, R.id.txt_orderno, "CHLC-0002");
        // No tip change is awaited here; the database flag shows CHLC-0002 was picked on the TXT
        // already confirmed.
        waitFor("picked on the same TXT", () -> "Y".equals(value("SELECT Picked FROM PickPackages WHERE PackageID = 'CHLC-0002'")));
        scan(a, R.id.txt_orderno, "CHLC-0003");
        // CHLC-0003 belongs to another TXT, so it clashes with the current one, TXT2612CHL002.
        waitForDialog("TXT TXT2612CHL002 與箱號 CHLC-0003 不符");
        // Scanning CHLC-0003's own TXT picks it, completing all three cartons, as the final count
        // of 3 confirms.
        scan(a, R.id.txt_orderno, "TXT2612CHL003");
        waitForToast("此單號已完成");
        assertEquals("当前:PXT2612CHL01已完成", text(a, R.id.tv_txt_tips));
        assertEquals(Arrays.asList(), rows(a, R.id.lv_main));
        assertEquals(3L, value("SELECT COUNT(*) FROM PickPackages WHERE OperationNo = 'PXT2612CHL01' AND Picked = 'Y' AND PickedBy = 'bob'"));
    }

    @Test
    public void unknownPxtAndForeignCartonAreRefused() {
        loggedIn("bob", "PDA02");
        ShippingCHILISINBatchPicking a = start(ShippingCHILISINBatchPicking.class);
        scan(a, R.id.txt_orderno, "PXT2612CHL99");
        // An unknown PXT gets a dialog and no list.
        waitForDialog("無效的PXT PXT2612CHL99");
        scan(a, R.id.txt_orderno, "PXT2612CHL01");
        waitFor("pick list", () -> rows(a, R.id.lv_main).size() == 3);
        scan(a, R.id.txt_orderno, "CHLC-0009");
        // A carton outside the loaded PXT is refused, and nothing is marked picked.
        waitForDialog("箱號 CHLC-0009 不屬於 PXT2612CHL01 或已揀");
        assertEquals(0L, value("SELECT COUNT(*) FROM PickPackages WHERE OperationNo = 'PXT2612CHL01' AND Picked = 'Y'"));
    }
}
