/*
 * Tests the AmazonBinMove screen. A carton scan shows its order, receiving bin, current bin and
 * the order's cartons. A bin scan moves the carton, records the user and clears the carton field.
 * The sync button then copies the moved carton's bin into RcvBinNo for the order. The last test
 * checks that a carton typed without Enter after a move is not moved in place of the previous one.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;

import com.zentarel.Move.AmazonBinMove;
import com.zentarel.newpda.R;

import org.junit.Test;

public class AmazonBinMoveTest extends SpecialTestBase {

    @Test
    public void cartonMovesToTheNewBinAndTheOrderSyncsItsReceivingBins() {
        loggedIn("alice", "PDA01");
        AmazonBinMove a = fromHub(AmazonBinMove.class);
        scan(a, R.id.txt_pkg_edit, "AMZC000000001");
        waitFor("carton's order", () -> text(a, R.id.txt_orderno).equals("AMZ2612001"));
        assertEquals("RCV01", text(a, R.id.txt_RcvFromBin));
        assertEquals("FBA-HKG1", text(a, R.id.txt_FromBin));
        // AMZ2612001 has two cartons, both listed.
        assertEquals(2, rows(a, R.id.pkg_list).size());
        scan(a, R.id.txt_boxno_edit, "A0101");
        waitForToast("OK");
        assertEquals("", text(a, R.id.txt_pkg_edit));
        assertEquals("alice", value("SELECT MovedBy FROM AmazonCartons WHERE CartonID = 'AMZC000000001' AND BinNo = 'A0101'"));
        a.findViewById(R.id.btn_SyncBinNo).performClick();
        waitForToast("AMZ2612001：储位已同步");
        assertEquals("A0101", value("SELECT RcvBinNo FROM AmazonCartons WHERE CartonID = 'AMZC000000001'"));
        // Carton 2 was never moved, so syncing leaves its RcvBinNo at RCV01.
        assertEquals("RCV01", value("SELECT RcvBinNo FROM AmazonCartons WHERE CartonID = 'AMZC000000002'"));
    }

    @Test
    public void binNeedsAKnownCartonAndAKnownBin() {
        loggedIn("alice", "PDA01");
        AmazonBinMove a = start(AmazonBinMove.class);
        scan(a, R.id.txt_boxno_edit, "A0101");
        // A bin scanned before any carton is refused with a request for the carton number.
        waitForDialog("請掃箱號！");
        scan(a, R.id.txt_pkg_edit, "AMZC000000099");
        waitForDialog("無效的箱號 AMZC000000099");
        scan(a, R.id.txt_pkg_edit, "AMZC000000002");
        waitFor("carton's order", () -> text(a, R.id.txt_orderno).equals("AMZ2612001"));
        scan(a, R.id.txt_boxno_edit, "Z9999");
        waitForDialog("儲位不正確 Z9999");
        // The refused Z9999 leaves carton 2 in RCV01.
        assertEquals("RCV01", value("SELECT BinNo FROM AmazonCartons WHERE CartonID = 'AMZC000000002'"));
    }

    @Test
    public void aCartonTypedWithoutEnterAfterAMoveIsNotTakenForThePreviousOne() {
        loggedIn("alice", "PDA01");
        AmazonBinMove a = start(AmazonBinMove.class);
        scan(a, R.id.txt_pkg_edit, "AMZC000000001");
        waitFor("carton's order", () -> text(a, R.id.txt_orderno).equals("AMZ2612001"));
        scan(a, R.id.txt_boxno_edit, "A0101");
        waitForToast("OK");
        // The next carton is only typed, without Enter, so the bin scan that follows is refused
        // with an empty carton number in the dialog.
        type(a, R.id.txt_pkg_edit, "AMZC000000002");
        scan(a, R.id.txt_boxno_edit, "A0102");
        waitForDialog("無效的箱號 ");
        assertEquals("A0101", value("SELECT BinNo FROM AmazonCartons WHERE CartonID = 'AMZC000000001'"));
        // Neither carton moves: the first keeps A0101 and the second stays in RCV01.
        assertEquals("RCV01", value("SELECT BinNo FROM AmazonCartons WHERE CartonID = 'AMZC000000002'"));
    }
}
