/*
 * Tests the AOSMoving screen. A package scan shows its current bin, and a bin scan moves the
 * package there, logs the move with old bin, new bin and user, and clears the package field. A
 * package on more than one receiving lists one line per receiving, and the tapped line decides
 * which receiving's copy moves. Unknown packages and bins are refused.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zentarel.SpecialCustomers.AOSMoving;
import com.zentarel.newpda.R;

import java.util.Arrays;

import org.junit.Test;

public class AOSMovingTest extends SpecialTestBase {

    @Test
    public void scannedPackageMovesToTheNewBin() {
        loggedIn("alice", "PDA01");
        AOSMoving a = fromHub(AOSMoving.class);
        scan(a, R.id.chilisn_pkgid, "AOS00000005");
        waitFor("current bin", () -> text(a, R.id.chilisn_frombino).equals("A0101"));
        scan(a, R.id.chilisn_bin, "B0201");
        // Success is a toast with the screen's move-result string.
        waitForToast(a.getString(R.string.resultmove));
        assertEquals("", text(a, R.id.chilisn_pkgid));
        assertEquals("B0201", value("SELECT BinNo FROM CustomerPackages WHERE PackageID = 'AOS00000005'"));
        assertEquals("A0101", value("SELECT FromBin FROM CustomerMoves WHERE PackageID = 'AOS00000005' AND ToBin = 'B0201' AND MovedBy = 'alice'"));
    }

    @Test
    public void packageOnSeveralReceivingsMovesTheChosenLine() {
        loggedIn("alice", "PDA01");
        AOSMoving a = start(AOSMoving.class);
        scan(a, R.id.chilisn_pkgid, "AOS00000009");
        waitFor("receiving lines", () -> rows(a, R.id.lv_main).size() == 2);
        assertEquals(Arrays.asList("RXT2612AOS00 AOS   PO-AOS-700 A0102", "RXT2612AOS02 AOS   PO-AOS-790 B0201"), rows(a, R.id.lv_main));
        ((ListView) a.findViewById(R.id.lv_main)).performItemClick(null, 1, 1);
        assertEquals("RXT2612AOS02", text(a, R.id.chilisn_rxt));
        assertEquals("B0201", text(a, R.id.chilisn_frombino));
        scan(a, R.id.chilisn_bin, "A0201");
        waitForToast(a.getString(R.string.resultmove));
        assertEquals("A0201", value("SELECT BinNo FROM CustomerPackages WHERE PackageID = 'AOS00000009' AND ReceivingNo = 'RXT2612AOS02'"));
        // The copy of the package under the other receiving keeps A0102.
        assertEquals("A0102", value("SELECT BinNo FROM CustomerPackages WHERE PackageID = 'AOS00000009' AND ReceivingNo = 'RXT2612AOS00'"));
    }

    @Test
    public void unknownPackageAndUnknownBinAreRefused() {
        loggedIn("alice", "PDA01");
        AOSMoving a = start(AOSMoving.class);
        scan(a, R.id.chilisn_pkgid, "AOS99999999");
        waitForDialog("無效的箱號 AOS99999999");
        scan(a, R.id.chilisn_pkgid, "AOS00000005");
        waitFor("current bin", () -> text(a, R.id.chilisn_frombino).equals("A0101"));
        scan(a, R.id.chilisn_bin, "Z9999");
        waitForDialog("無效的BinNo Z9999");
        // After the unknown bin is refused, the package is still in A0101.
        assertEquals("A0101", value("SELECT BinNo FROM CustomerPackages WHERE PackageID = 'AOS00000005'"));
    }
}
