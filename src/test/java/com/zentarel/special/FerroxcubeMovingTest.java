/*
 * Checks that the Ferroxcube move screen relocates one package. Scanning the package shows its
 * current bin, and scanning a new bin moves it there.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;

import com.zentarel.SpecialCustomers.FerroxcubeMoving;
import com.zentarel.newpda.R;

import org.junit.Test;

public class FerroxcubeMovingTest extends SpecialTestBase {

    @Test
    public void scannedPackageMovesToTheNewBin() {
        loggedIn("bob", "PDA02");
        FerroxcubeMoving a = fromHub(FerroxcubeMoving.class);
        scan(a, R.id.chilisn_pkgid, "FXC00000005");
        // The move needs the package's present bin, so the test waits for A0101 to appear before
        // scanning the destination.
        waitFor("current bin", () -> text(a, R.id.chilisn_frombino).equals("A0101"));
        scan(a, R.id.chilisn_bin, "B0201");
        waitForToast(a.getString(R.string.resultmove));
        assertEquals("B0201", value("SELECT BinNo FROM CustomerPackages WHERE PackageID = 'FXC00000005'"));
        // The move is also logged, with the old bin A0101 as FromBin and bob as the mover.
        assertEquals("A0101", value("SELECT FromBin FROM CustomerMoves WHERE PackageID = 'FXC00000005' AND MovedBy = 'bob'"));
    }
}
