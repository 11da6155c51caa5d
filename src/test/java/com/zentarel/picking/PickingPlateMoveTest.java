/*
 * Drives the pallet-move screen opened from the picking hub. Scanning a carton that sits on a
 * pallet fills in that pallet and its current bin, and scanning a bin then moves the pallet there
 * in PickPallets. The refusal test checks that the same table still holds the old bin.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.PickingPlateMove;
import com.zentarel.newpda.R;

import org.junit.Test;

import standin.Db;

public class PickingPlateMoveTest extends AssignmentPickTestBase {

    @Test
    public void fromThePickingMenuMovesThePalletOfAPickedCarton() {
        loggedIn("alice", "PDA01");
        PickingPlateMove a = fromHub(PickingPlateMove.class);
        scan(a, R.id.pickingplate_pkgid, "PKG261200300002");
        // The pallet lookup follows the scan, so the test waits for the pallet field before
        // reading the bin beside it.
        waitFor("the pallet", () -> "CP000001".equals(text(a, R.id.pickingplate_cpkgid)));
        assertEquals("P0001", text(a, R.id.pickingplate_frombino));
        scan(a, R.id.pickingplate_bin, "P0002");
        waitForToast(a.getString(R.string.resultmove));
        assertEquals("", text(a, R.id.pickingplate_cpkgid));
        assertEquals("P0002", Db.value("SELECT BinNo FROM PickPallets WHERE CPkgID = 'CP000001'"));
    }

    @Test
    public void unpickedCartonOrUnknownBinIsRefused() {
        loggedIn("alice", "PDA01");
        PickingPlateMove a = fromHub(PickingPlateMove.class);
        scan(a, R.id.pickingplate_pkgid, "PKG261200100001");
        waitForAlert("箱號 PKG261200100001 未揀貨上板");
        // A pallet ID scanned straight into the carton field is accepted as well.
        scan(a, R.id.pickingplate_pkgid, "CP000001");
        waitFor("the pallet", () -> "CP000001".equals(text(a, R.id.pickingplate_cpkgid)));
        scan(a, R.id.pickingplate_bin, "Z9999");
        waitForAlert("儲位 Z9999 不存在");
        assertEquals("P0001", Db.value("SELECT BinNo FROM PickPallets WHERE CPkgID = 'CP000001'"));
    }
}
