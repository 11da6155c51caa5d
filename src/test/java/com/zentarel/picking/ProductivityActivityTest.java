/*
 * Checks the operation-record screen. The task field stays disabled until a known operation number
 * is scanned. A known task type then writes one OpKpiRecords row for the logged-in user and clears
 * the operation field, while refused inputs leave the table empty.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentarel.newpda.ProductivityActivity;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Db;

public class ProductivityActivityTest extends AssignmentPickTestBase {

    @Test
    public void recordsTheTaskOfAnOperation() {
        loggedIn("alice", "PDA01");
        ProductivityActivity a = start(ProductivityActivity.class);
        assertFalse(a.findViewById(R.id.edit_operationtype).isEnabled());
        scan(a, R.id.edit_operationno, "OP2612001");
        // Unlocking follows the operation lookup, so the test waits for it instead of asserting at
        // once.
        waitFor("the task field unlocked", () -> a.findViewById(R.id.edit_operationtype).isEnabled());
        scan(a, R.id.edit_operationtype, "PICK");
        waitFor("the record", () -> text(a, R.id.edit_operationno).isEmpty());
        assertEquals("處理成功!", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals("PICK", Db.value("SELECT OperationType FROM OpKpiRecords WHERE OperationNo = 'OP2612001' AND ScanBy = 'alice'"));
    }

    @Test
    public void emptyOrUnknownOperationAndUnknownTaskAreRefused() {
        loggedIn("alice", "PDA01");
        ProductivityActivity a = start(ProductivityActivity.class);
        scan(a, R.id.edit_operationno, "");
        waitForToast("請掃描作業單號!");
        scan(a, R.id.edit_operationno, "OP0000000");
        waitForToast("作業單號 OP0000000 不存在");
        // An unknown operation keeps the task field locked.
        assertFalse(a.findViewById(R.id.edit_operationtype).isEnabled());
        scan(a, R.id.edit_operationno, "OP2612002");
        waitFor("the task field unlocked", () -> a.findViewById(R.id.edit_operationtype).isEnabled());
        scan(a, R.id.edit_operationtype, "SLEEP");
        waitForToast("任務類型 SLEEP 不存在");
        // An unknown task leaves the field enabled, so another task can be scanned for the same
        // operation.
        assertTrue(a.findViewById(R.id.edit_operationtype).isEnabled());
        // The count covers the whole table, which proves that none of the refusals wrote a record.
        assertEquals(0L, ((Number) Db.value("SELECT COUNT(*) FROM OpKpiRecords")).longValue());
    }
}
