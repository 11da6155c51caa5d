/*
 * Tests the large-move screen opened from the Others menu. A package scan shows its bin, and a
 * target bin scan moves every package on that bin together, logging one LargeMove for each. The
 * correction button switches to moving only the scanned package, logged as Correction, and is set
 * back after one move. A refused package or current bin shows a dialog, an unknown bin shows a
 * toast with a cry image, and no move is logged in either case.
 */
package com.zentarel.others;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.MovingLarge_ScanActivity;
import com.zentarel.newpda.R;

import org.junit.Test;

public class MovingLargeScanTest extends OthersTestBase {

    @Test
    public void packageThenBinMovesItsWholePallet() {
        loggedIn("alice", "PDA01");
        MovingLarge_ScanActivity a = fromOthersMenu(MovingLarge_ScanActivity.class);
        scan(a, R.id.moving_scan_item_PKG_ID, "PKG51001");
        waitFor("its bin", () -> text(a, R.id.moving_scan_item_From).equals("M-01-01"));
        scan(a, R.id.moving_scan_item_To_Loc, "M-01-02");
        waitForToast(a.getString(R.string.resultmove));
        // Scanning PKG51001 also moves PKG51002, which sat in the same bin: 2 packages and 2
        // moves.
        assertEquals(2, count("SELECT COUNT(*) FROM RcvPackages WHERE BinNo = 'M-01-02' AND PackageID IN ('PKG51001', 'PKG51002')"));
        assertEquals(2, count("SELECT COUNT(*) FROM BinMoves WHERE Kind = 'LargeMove' AND BinFrom = 'M-01-01' AND ScanBy = 'alice'"));
    }

    @Test
    public void correctionModeSetsOnlyTheScannedPackagesBin() {
        loggedIn("alice", "PDA01");
        MovingLarge_ScanActivity a = fromOthersMenu(MovingLarge_ScanActivity.class);
        a.findViewById(R.id.btn_updatebinno).performClick();
        // The label changes to the cancel text, which shows that correction mode is on.
        assertEquals("取消纠正Bin位", text(a, R.id.btn_updatebinno));
        scan(a, R.id.moving_scan_item_PKG_ID, "PKG51001");
        waitFor("its bin", () -> text(a, R.id.moving_scan_item_From).equals("M-01-01"));
        scan(a, R.id.moving_scan_item_To_Loc, "M-02-02");
        waitForToast(a.getString(R.string.resultmove));
        // The label is back after the move, so correction mode lasts for one move only.
        assertEquals("纠正Bin位", text(a, R.id.btn_updatebinno));
        assertEquals("M-02-02", value("SELECT BinNo FROM RcvPackages WHERE PackageID = 'PKG51001'"));
        // The other package stays in its old bin.
        assertEquals("M-01-01", value("SELECT BinNo FROM RcvPackages WHERE PackageID = 'PKG51002'"));
        assertEquals(1, count("SELECT COUNT(*) FROM BinMoves WHERE Kind = 'Correction'"));
    }

    @Test
    public void unknownPackageOrBinOrTheBinItIsAlreadyInAreRefused() {
        loggedIn("alice", "PDA01");
        MovingLarge_ScanActivity a = fromOthersMenu(MovingLarge_ScanActivity.class);
        scan(a, R.id.moving_scan_item_PKG_ID, "PKG00000");
        waitForDialog("箱號 PKG00000 不存在");
        scan(a, R.id.moving_scan_item_PKG_ID, "PKG51001");
        waitFor("its bin", () -> text(a, R.id.moving_scan_item_From).equals("M-01-01"));
        scan(a, R.id.moving_scan_item_To_Loc, "M-01-01");
        // Scanning the bin the package is already in is refused with a dialog that names both.
        waitForDialog("箱號 PKG51001 已在 Bin位 M-01-01");
        scan(a, R.id.moving_scan_item_To_Loc, "ZZ-99");
        // An unknown bin is refused in a different way from an unknown package: a toast with the
        // cry image instead of a dialog.
        waitForCryToast("Bin位 ZZ-99 不存在");
        assertEquals(0, count("SELECT COUNT(*) FROM BinMoves"));
    }
}
