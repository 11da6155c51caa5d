/*
 * Runs the split-goods picking screen through PickingIntactCartonTest's shared open, pick and
 * bin-entry helpers. Each package is scanned after its bin, and the finished counter climbs from
 * 0/2. The last package closes the pallet through a bin prompt, which yields a pallet ID on
 * PickPackages.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;

import com.zentarel.Picking.PickingSplitGoods;
import com.zentarel.newpda.R;

import org.junit.Test;

import standin.Db;

public class PickingSplitGoodsTest extends PickingScreenTestBase {

    @Test
    public void picksTheSplitPackagesThenEndsThePallet() {
        PickingSplitGoods a = PickingIntactCartonTest.open(PickingSplitGoods.class, "PXT2612010002", 2);
        assertEquals("0/2", text(a, R.id.txt_Finished));
        PickingIntactCartonTest.pick(a, "A0102", "SPK261201000201", "1/2");
        assertEquals("Y", pickFlag("SPK261201000201"));
        scan(a, R.id.txt_boxno_edit, "C0302");
        scan(a, R.id.txt_pkg_edit, "SPK261201000202");
        // The last package finishes the order, so a bin-accuracy toast appears and the pallet bin
        // prompt follows.
        waitForToast("儲位正確率：100%");
        PickingIntactCartonTest.enterBin(waitForTitled(PickingIntactCartonTest.PALLET_BIN), "P0002");
        waitForToast("板号：CP000002");
        assertEquals("CP000002", Db.value("SELECT PalletID FROM PickPackages WHERE PackageID = 'SPK261201000202'"));
    }

    @Test
    public void aPackageNeedsABinAndWholeCartonOrdersAreNotSplitOrders() {
        PickingSplitGoods a = PickingIntactCartonTest.open(PickingSplitGoods.class, "PXT2612010002", 2);
        scan(a, R.id.txt_pkg_edit, "SPK261201000201");
        waitForToast("請先掃Bin（pls scan BIN）！");
        assertEquals("N", pickFlag("SPK261201000201"));

        // An order with no split packages opens with the counter left blank rather than 0/0.
        PickingSplitGoods b = PickingIntactCartonTest.open(PickingSplitGoods.class, "PXT2612010001", 0);
        assertEquals("", text(b, R.id.txt_Finished));
    }
}
