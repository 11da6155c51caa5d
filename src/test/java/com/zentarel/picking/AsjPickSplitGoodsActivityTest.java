/*
 * Checks the picking screen opened from the Picking menu hub. Scanning an order loads its cartons,
 * and scanning a carton marks it picked by the logged-in user. A code that is too short, or a bin
 * scanned before any order, is refused with an alert.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.AsjPickSplitGoodsActivity;
import com.zentarel.newpda.R;

import org.junit.Test;

import standin.Db;

public class AsjPickSplitGoodsActivityTest extends AssignmentPickTestBase {

    @Test
    public void fromThePickingMenuPicksTheOrdersCartons() {
        loggedIn("alice", "PDA01");
        AsjPickSplitGoodsActivity a = fromHub(AsjPickSplitGoodsActivity.class);
        scan(a, R.id.orderno_binno_boxno_edit, "SXT2612001");
        waitFor("the order's cartons", () -> boxes(a) == 2);
        scan(a, R.id.orderno_binno_boxno_edit, "PKG261200100002");
        // The rate reads picked/total, so "1/2" means the first of the order's two cartons was
        // saved.
        waitFor("the carton saved", () -> "1/2".equals(text(a, R.id.boxscanrate)));
        assertEquals("alice", Db.value("SELECT PickedBy FROM PickPackages WHERE PackageID = 'PKG261200100002' AND Picked = 'Y'"));
    }

    @Test
    public void shortCodeOrBinBeforeAnOrderIsRefused() {
        loggedIn("alice", "PDA01");
        AsjPickSplitGoodsActivity a = fromHub(AsjPickSplitGoodsActivity.class);
        scan(a, R.id.orderno_binno_boxno_edit, "AB");
        waitForAlert("Pls Scan SXT or Avnet TXT！");
        scan(a, R.id.orderno_binno, "A0101");
        waitForAlert("請掃箱號！");
    }
}
