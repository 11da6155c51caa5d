/*
 * Exercises pre-picking, where cartons scanned out of a picking bin are moved together into a
 * moving bin. open() waits for the floor list and the order's carton list before returning, and
 * binOfRow reads one carton's row from that list. Each test therefore checks both what the screen
 * shows and what PickPackages and PrePickingLog hold. The order of scans matters: the picking bin
 * comes first, then the cartons, then the moving bin.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;

import com.zentarel.Picking.PrePicking;
import com.zentarel.newpda.R;

import java.util.Map;

import org.junit.Test;

import standin.Db;

public class PrePickingTest extends PickingScreenTestBase {

    private static PrePicking open(String order, int cartons) {
        loggedIn("alice", "PDA01");
        PrePicking a = fromHub(PrePicking.class);
        // The floor spinner must hold more than its first entry before the order is scanned;
        // otherwise the scan could land before the floors finish loading.
        waitFor("the floors", () -> ((Spinner) a.findViewById(R.id.dropprefloor)).getCount() > 1);
        scan(a, R.id.pre_pid, order);
        // Zero skips the wait, for orders expected to list nothing.
        if (cartons > 0) {
            waitFor("the order's cartons", () -> rowCount(a, R.id.pre_list) == cartons);
        }
        return a;
    }

    private static String binOfRow(PrePicking a, String pkg) {
        ListView list = (ListView) a.findViewById(R.id.pre_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a map row with the carton ID under InvNo. The value returned is
            // the row's Qty entry turned into a string, so a matching row without Qty gives
            // "null", while no matching row gives null.
            Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
            if (pkg.equals(row.get("InvNo"))) {
                return String.valueOf(row.get("Qty"));
            }
        }
        return null;
    }

    @Test
    public void movesTheCartonsScannedFromThePickingBinToTheMovingBin() {
        PrePicking a = open("PXT2612010003", 3);
        assertEquals(3, ((Spinner) a.findViewById(R.id.dropprefloor)).getCount());
        scan(a, R.id.pre_pickingbinno, "A0201");
        scan(a, R.id.pre_pid, "CTN261201000301");
        waitFor("the scan logged", () -> text(a, R.id.pre_pid).isEmpty());
        scan(a, R.id.pre_pid, "CTN261201000302");
        waitFor("the second scan logged", () -> Db.value("SELECT PackageID FROM PrePickingLog WHERE PackageID = 'CTN261201000302'") != null);
        scan(a, R.id.pre_movingbinno, "S0001");
        waitFor("the list reloaded with the moved cartons", () -> "S0001".equals(binOfRow(a, "CTN261201000302")));
        assertEquals("S0001", binOfRow(a, "CTN261201000301"));
        // The third carton was never scanned, so it keeps its original bin.
        assertEquals("C0301", binOfRow(a, "CTN261201000303"));
        assertEquals(2, ((Number) Db.value("SELECT COUNT(*) FROM PickPackages WHERE BinNo = 'S0001' AND PreMoved = 'Y'")).intValue());
        // Two cartons were scanned, so two log rows are expected.
        assertEquals(2, ((Number) Db.value("SELECT COUNT(*) FROM PrePickingLog WHERE OperationNo = 'PXT2612010003'")).intValue());
    }

    @Test
    public void unknownOrderIsRefused() {
        open("PXT0000000000", 0);
        waitForAlert("無效的作業單號");
    }

    @Test
    public void cartonsNeedAPickingBinOnceAndAMoveNeedsCartonsAndAKnownBin() {
        PrePicking a = open("PXT2612010003", 3);
        scan(a, R.id.pre_pid, "CTN261201000301");
        waitForAlert("請先掃描撿貨BinNo");
        scan(a, R.id.pre_movingbinno, "S0001");
        waitForAlert("請先掃描揀貨箱號");
        scan(a, R.id.pre_pickingbinno, "A0201");
        scan(a, R.id.pre_pid, "CTN261201000301");
        waitFor("the scan logged", () -> text(a, R.id.pre_pid).isEmpty());
        scan(a, R.id.pre_pid, "CTN261201000301");
        waitForAlert("箱已掃過不能重複掃描");
        scan(a, R.id.pre_movingbinno, "ZZ999");
        waitForAlert("無效的BinNo");
        assertEquals("A0201", Db.value("SELECT BinNo FROM PickPackages WHERE PackageID = 'CTN261201000301'"));
    }
}
