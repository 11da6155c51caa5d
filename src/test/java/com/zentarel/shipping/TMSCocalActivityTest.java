/*
 * Tests TMSCocalActivity, which binds a TMS order number to a local ST order and closes it. The ST
 * number is scanned, the TMS number typed, and the end button stores both with Status Closed and
 * the closing user. The refusal test steps through each check the end button makes before writing.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.R;
import com.zentarel.newpda.TMSCocalActivity;

import org.junit.Test;

public class TMSCocalActivityTest extends ShippingScreenTestBase {

    @Test
    public void bindsATmsOrderToALocalStOrderAndClosesIt() {
        loggedIn("alice", "PDA01");
        TMSCocalActivity a = fromHub(TMSCocalActivity.class);
        scan(a, R.id.orderno_binno_boxno_edit, "ST2612120001");
        type(a, R.id.orderno_tms, "TMS26120088");
        a.findViewById(R.id.btn_qrbd_end).performClick();
        waitForToast("结单完成");
        assertEquals("1", count("TmsLocalOrders WHERE STNo = 'ST2612120001' AND TmsOrderNo = 'TMS26120088' AND Status = 'Closed'"
                + " AND ClosedBy = 'alice'"));
    }

    @Test
    public void emptyWrongOrClosedOrdersAreRefused() {
        loggedIn("alice", "PDA01");
        TMSCocalActivity a = fromHub(TMSCocalActivity.class);
        a.findViewById(R.id.btn_qrbd_end).performClick();
        // With both fields empty, the missing TMS number is reported before the missing ST number.
        waitForDialog("请输入訂單號碼");
        dismissLatest();
        type(a, R.id.orderno_tms, "TMS26120088");
        a.findViewById(R.id.btn_qrbd_end).performClick();
        waitForDialog("请输入車牌號碼");
        dismissLatest();
        scan(a, R.id.orderno_binno_boxno_edit, "XX2612120001");
        waitForDialog("無效的加值单号");
        dismissLatest();
        a.findViewById(R.id.btn_qrbd_end).performClick();
        waitForDialog("加值單號 XX2612120001 不存在");
        dismissLatest();
        // Closes ST2612120002 and binds it to TMS26120001 directly in the table, giving the next
        // two checks a closed order and a taken TMS number.
        standin.Db.exec("UPDATE TmsLocalOrders SET Status = 'Closed', TmsOrderNo = 'TMS26120001' WHERE STNo = 'ST2612120002'");
        type(a, R.id.orderno_binno_boxno_edit, "ST2612120002");
        a.findViewById(R.id.btn_qrbd_end).performClick();
        waitForDialog("加值單號 ST2612120002 已結單");
        dismissLatest();
        type(a, R.id.orderno_binno_boxno_edit, "ST2612120001");
        type(a, R.id.orderno_tms, "TMS26120001");
        a.findViewById(R.id.btn_qrbd_end).performClick();
        waitForDialog("TMS單號 TMS26120001 已綁定 ST2612120002");
        // Only the row written directly is Closed, so neither refused attempt closed anything.
        assertEquals("1", count("TmsLocalOrders WHERE Status = 'Closed'"));
    }
}
