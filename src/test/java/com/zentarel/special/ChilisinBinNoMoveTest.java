/*
 * Tests the ChilisinBinNoMove screen as bob on PDA02. A package scan shows its bin and a bin scan
 * moves it. A package on two receivings is moved only for the line tapped in the list. Both moves
 * are logged for CHILISIN under bob, and an unknown package is refused and its field cleared.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zentarel.newpda.ChilisinBinNoMove;
import com.zentarel.newpda.R;

import org.junit.Test;

public class ChilisinBinNoMoveTest extends SpecialTestBase {

    @Test
    public void packageMovesAndOneOnSeveralReceivingsMovesTheChosenLine() {
        loggedIn("bob", "PDA02");
        ChilisinBinNoMove a = fromHub(ChilisinBinNoMove.class);
        scan(a, R.id.chilisn_pkgid, "CHL00000005");
        waitFor("current bin", () -> text(a, R.id.chilisn_frombino).equals("A0101"));
        scan(a, R.id.chilisn_bin, "B0201");
        waitForToast(a.getString(R.string.resultmove));
        assertEquals("B0201", value("SELECT BinNo FROM CustomerPackages WHERE PackageID = 'CHL00000005'"));

        scan(a, R.id.chilisn_pkgid, "CHL00000009");
        waitFor("receiving lines", () -> rows(a, R.id.lv_main).size() == 2);
        ((ListView) a.findViewById(R.id.lv_main)).performItemClick(null, 0, 0);
        assertEquals("RXT2612CHL00", text(a, R.id.chilisn_rxt));
        scan(a, R.id.chilisn_bin, "A0201");
        // Success for this move is detected by polling the table, not by a toast.
        waitFor("moved", () -> "A0201".equals(value("SELECT BinNo FROM CustomerPackages WHERE PackageID = 'CHL00000009' AND ReceivingNo = 'RXT2612CHL00'")));
        assertEquals("B0201", value("SELECT BinNo FROM CustomerPackages WHERE PackageID = 'CHL00000009' AND ReceivingNo = 'RXT2612CHL02'"));
        // One log row per move: CHL00000005 and the chosen line of CHL00000009.
        assertEquals(2L, value("SELECT COUNT(*) FROM CustomerMoves WHERE Customer = 'CHILISIN' AND MovedBy = 'bob'"));
    }

    @Test
    public void unknownPackageIsRefused() {
        loggedIn("bob", "PDA02");
        ChilisinBinNoMove a = start(ChilisinBinNoMove.class);
        scan(a, R.id.chilisn_pkgid, "CHL99999999");
        waitForDialog("無效的箱號 CHL99999999");
        // The refused package code is cleared from its field.
        assertEquals("", text(a, R.id.chilisn_pkgid));
    }
}
