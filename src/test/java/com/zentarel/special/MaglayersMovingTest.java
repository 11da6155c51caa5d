/*
 * Checks that the Maglayers move screen shows a package's current bin and moves it to a scanned
 * bin. Both the package row and the move log are verified.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;

import com.zentarel.SpecialCustomers.MaglayersMoving;
import com.zentarel.newpda.R;

import org.junit.Test;

public class MaglayersMovingTest extends SpecialTestBase {

    @Test
    public void scannedPackageMovesToTheNewBin() {
        loggedIn("bob", "PDA02");
        MaglayersMoving a = fromHub(MaglayersMoving.class);
        scan(a, R.id.chilisn_pkgid, "MAG00000005");
        // Here the package starts in A0201, unlike the Ferroxcube case, so the expected FromBin
        // changes with it.
        waitFor("current bin", () -> text(a, R.id.chilisn_frombino).equals("A0201"));
        scan(a, R.id.chilisn_bin, "B0201");
        waitForToast(a.getString(R.string.resultmove));
        assertEquals("B0201", value("SELECT BinNo FROM CustomerPackages WHERE PackageID = 'MAG00000005'"));
        // A row in CustomerMoves keeps the bin the package left, beside the new BinNo set in
        // CustomerPackages.
        assertEquals("A0201", value("SELECT FromBin FROM CustomerMoves WHERE PackageID = 'MAG00000005' AND MovedBy = 'bob'"));
    }
}
