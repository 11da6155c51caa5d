/*
 * Checks the newer batch picking screen, where one field takes the PXT and then each carton, its
 * bin and its SXT in turn. loaded() opens the screen from the picking hub and waits until the
 * PXT's two cartons are listed.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.R;
import com.zentarel.newpda.ShippingBatchPickingNew;

import org.junit.Test;

public class ShippingBatchPickingNewTest extends AssignmentPickTestBase {

    private static ShippingBatchPickingNew loaded() {
        loggedIn("alice", "PDA01");
        ShippingBatchPickingNew a = fromHub(ShippingBatchPickingNew.class);
        scan(a, R.id.txt_orderno, "PXT2612101");
        waitFor("the PXT's cartons", () -> rowCount(a, R.id.lv_main) == 2);
        return a;
    }

    @Test
    public void fromThePickingMenuPicksACartonFromItsBinWithItsSxt() {
        ShippingBatchPickingNew a = loaded();
        // Here a carton scan asks for its bin before the SXT.
        scan(a, R.id.txt_orderno, "BP2612101002");
        waitForToast("請掃描儲位");
        scan(a, R.id.txt_orderno, "A0102");
        waitForToast("請輸入SXT");
        scan(a, R.id.txt_orderno, "SXT2612202");
        waitFor("one carton left", () -> rowCount(a, R.id.lv_main) == 1);
        assertEquals("掃描成功當前:SXT2612202__2", text(a, R.id.tv_txt_tips));
        assertEquals("Y", pickFlag("BP2612101002"));
    }

    @Test
    public void foreignCartonOrWrongBinIsRefused() {
        ShippingBatchPickingNew a = loaded();
        scan(a, R.id.txt_orderno, "BP9999");
        waitForAlert("箱號掃描錯誤");
        // A fresh screen is loaded, so the wrong-bin check starts from the carton prompt.
        ShippingBatchPickingNew b = loaded();
        scan(b, R.id.txt_orderno, "BP2612101001");
        waitForToast("請掃描儲位");
        scan(b, R.id.txt_orderno, "B0101");
        waitForAlert("儲位不正確: B0101");
        // The refused bin leaves the carton unpicked.
        assertEquals("N", pickFlag("BP2612101001"));
    }
}
