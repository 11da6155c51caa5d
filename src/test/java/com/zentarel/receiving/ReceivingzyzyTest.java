/*
 * Tests the screen behind the Receiving menu's Receivingzyzy tile: scanning an operation number
 * starts a job recorded in OperationHelps with the screen's start time, another number is refused
 * while a job is open, and scanning operationend ends the open job. The second test refuses an
 * unknown user, a malformed number and an unknown number, leaving OperationHelps empty.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.ReceivingActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Receivingzyzy;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Db;

public class ReceivingzyzyTest extends AppTestBase {

    @Test
    public void fromTheReceivingMenuASupportJobIsStartedAndEnded() throws Exception {
        loggedIn("alice", "PDA01");
        ReceivingActivity menu = start(ReceivingActivity.class);
        menu.findViewById(R.id.menu_tiles).findViewWithTag(Receivingzyzy.class.getName()).performClick();
        Receivingzyzy a = Robolectric.buildActivity(Receivingzyzy.class, waitForStarted(menu)).setup().get();
        assertEquals("支援作業", text(a, R.id.assignmentTitle));
        assertEquals("alice", text(a, R.id.receiving_scan_user));
        // The number is scanned in lower case, but it is shown and stored in upper case.
        scan(a, R.id.orderno_binno_boxno_edit, "oxt2612120001");
        waitForToast("OXT2612120001 支援作業開始");
        assertEquals("OXT2612120001", text(a, R.id.orderno_oxt));
        JSONObject h = Db.row("SELECT UserName, Device, StartDate, EndDate FROM OperationHelps WHERE OperationNo = 'OXT2612120001'");
        assertEquals("alice", h.getString("UserName"));
        // StartDate must equal the time text the screen shows, and EndDate stays empty while the
        // job is open.
        assertEquals(text(a, R.id.orderno_oxttime), h.getString("StartDate"));
        assertEquals("", h.getString("EndDate"));

        scan(a, R.id.orderno_binno_boxno_edit, "OXT2612120002");
        // A second number while a job is open brings up a dialog instead of starting a job; the
        // dialog is dismissed so the next scan reaches the field.
        waitForDialog("請operationend繼續掃描下一單").dismiss();
        scan(a, R.id.orderno_binno_boxno_edit, "operationend");
        waitForToast("OXT2612120001 支援作業結束");
        assertEquals("", text(a, R.id.orderno_oxt));
        assertNotNull(Db.value("SELECT EndDate FROM OperationHelps WHERE OperationNo = 'OXT2612120001' AND EndDate IS NOT NULL"));
    }

    @Test
    public void unknownUsersAndOperationsAreRefused() {
        loggedIn("alice", "PDA01");
        Receivingzyzy a = start(Receivingzyzy.class);
        scan(a, R.id.receiving_scan_user, "zed");
        waitForDialog("用戶 zed 不存在").dismiss();
        scan(a, R.id.orderno_binno_boxno_edit, "ABC123");
        waitForDialog("無效的OperationNo").dismiss();
        scan(a, R.id.orderno_binno_boxno_edit, "OXT0000000000");
        waitForToast("OperationNo OXT0000000000 不存在");
        assertEquals(0L, ((Number) Db.value("SELECT COUNT(*) FROM OperationHelps")).longValue());
    }
}
