/*
 * Checks the batch picking screen reached from the picking hub. One field takes a PXT, then each
 * listed carton followed by its own SXT. Each matched pair marks the carton picked and drops it
 * from the list, until the PXT is reported finished. Refusals cover an unknown PXT, a carton
 * outside the PXT and an SXT that belongs to another carton.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentarel.newpda.R;
import com.zentarel.newpda.ShippingBatchPicking;

import org.junit.Test;

public class ShippingBatchPickingTest extends AssignmentPickTestBase {

    @Test
    public void fromThePickingMenuPicksEachCartonWithItsSxtUntilThePxtIsDone() {
        loggedIn("alice", "PDA01");
        ShippingBatchPicking a = fromHub(ShippingBatchPicking.class);
        scan(a, R.id.txt_orderno, "PXT2612101");
        waitFor("the PXT's cartons", () -> rowCount(a, R.id.lv_main) == 2);
        assertTrue(visibleTexts(a.findViewById(R.id.lv_main)).contains("BP2612101001"));
        // Before any scan, the tip line names the first carton's SXT.
        assertTrue(text(a, R.id.tv_txt_tips1).contains("SXT2612201"));

        scan(a, R.id.txt_orderno, "BP2612101001");
        waitForToast("請輸入SXT");
        scan(a, R.id.txt_orderno, "SXT2612201");
        waitFor("one carton left", () -> rowCount(a, R.id.lv_main) == 1);
        assertEquals("掃描成功當前:SXT2612201__1", text(a, R.id.tv_txt_tips));
        assertEquals("Y", pickFlag("BP2612101001"));

        scan(a, R.id.txt_orderno, "BP2612101002");
        waitForToast("請輸入SXT");
        scan(a, R.id.txt_orderno, "SXT2612202");
        // Picking the last carton finishes the PXT, so a toast and the tip line report completion
        // instead of the running count.
        waitForToast("此單號已完成");
        assertEquals("当前:PXT2612101已完成", text(a, R.id.tv_txt_tips));
        assertEquals("Y", pickFlag("BP2612101002"));
    }

    @Test
    public void unknownPxtForeignCartonAndWrongSxtAreRefused() {
        loggedIn("alice", "PDA01");
        ShippingBatchPicking a = fromHub(ShippingBatchPicking.class);
        scan(a, R.id.txt_orderno, "PXT0000000");
        waitForAlert("揀貨單 PXT0000000 不存在");
        scan(a, R.id.txt_orderno, "PXT2612101");
        waitFor("the PXT's cartons", () -> rowCount(a, R.id.lv_main) == 2);
        scan(a, R.id.txt_orderno, "PKG261200100001");
        waitForAlert("箱號 PKG261200100001 不屬於 PXT2612101 或已揀");
        scan(a, R.id.txt_orderno, "BP2612101001");
        waitForToast("請輸入SXT");
        // SXT2612202 belongs to the other carton, so the pair is refused and the carton stays
        // unpicked.
        scan(a, R.id.txt_orderno, "SXT2612202");
        waitForAlert("SXT SXT2612202 與箱號 BP2612101001 不符");
        assertEquals("N", pickFlag("BP2612101001"));
    }
}
