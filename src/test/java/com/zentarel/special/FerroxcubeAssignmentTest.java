/*
 * Drives the Ferroxcube put-away screen, reached through the Special customers menu, across one
 * receiving order of two packages. Each package is scanned and then given a bin. The test checks
 * the on-screen progress, the completion toast and the stored rows.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;

import com.zentarel.SpecialCustomers.FerroxcubeAssignment;
import com.zentarel.newpda.R;

import org.junit.Test;

public class FerroxcubeAssignmentTest extends SpecialTestBase {

    @Test
    public void scannedPackagesArePutAwayAndTheOrderEnds() {
        loggedIn("bob", "PDA02");
        FerroxcubeAssignment a = fromHub(FerroxcubeAssignment.class);
        scan(a, R.id.aos_rxt, "RXT2612FXC01");
        // The progress label reads put-away/total, so "0/2" means the order loaded with two
        // packages and none put away yet.
        waitFor("order progress", () -> text(a, R.id.aos_frombino).equals("0/2"));
        scan(a, R.id.aos_pkgid, "FXC00000001");
        waitFor("one scanned", () -> text(a, R.id.aos_num).equals("已掃1條"));
        scan(a, R.id.aos_bin, "A0201");
        waitFor("put away", () -> text(a, R.id.aos_frombino).equals("1/2"));
        scan(a, R.id.aos_pkgid, "FXC00000002");
        // The scanned count shows one again after the first bin scan, which shows it restarts
        // after each put-away rather than running on to two.
        waitFor("one scanned", () -> text(a, R.id.aos_num).equals("已掃1條"));
        scan(a, R.id.aos_bin, "A0201");
        waitForToast("此单已上架完成");
        assertEquals("2/2", text(a, R.id.aos_frombino));
        // Both packages must end in bin A0201 and be credited to the logged-in user bob.
        assertEquals(2L, value("SELECT COUNT(*) FROM CustomerPackages WHERE ReceivingNo = 'RXT2612FXC01' AND BinNo = 'A0201' AND PutBy = 'bob'"));
    }
}
