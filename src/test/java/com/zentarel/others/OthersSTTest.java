/*
 * Tests closing a special-task order from the Others menu. The order number, worker, output value,
 * date and start and end times are filled in, and the end button marks every line of the order
 * done with those values and the closing user. Missing or invalid input is refused with a dialog,
 * one check at a time. Without a saved user and device, the screen asks for a new login and closes
 * nothing.
 */
package com.zentarel.others;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.zentarel.newpda.OthersSTActivity;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OthersSTTest extends OthersTestBase {

    /**
     * Opens the date picker from the date field, sets the date and confirms it. DatePickerDialog
     * counts months from zero, so month 12 is passed as 11.
     */
    private static void pickDate(OthersSTActivity a, int year, int month, int day) {
        a.findViewById(R.id.time_stdate).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the confirm button's listener, so the chosen value reaches the screen before the
        // next step.
        idle();
    }

    /**
     * Works like pickDate for the time picker that the given button opens. Hour and minute are
     * passed unchanged.
     */
    private static void pickTime(OthersSTActivity a, int button, int hour, int minute) {
        a.findViewById(button).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void closingAnOrderWithWorkerValueAndTimesMarksAllItsLinesDone() {
        loggedIn("alice", "PDA01");
        OthersSTActivity a = fromOthersMenu(OthersSTActivity.class);
        assertEquals("alice", text(a, R.id.receiving_scan_user));
        scan(a, R.id.orderno_binno_boxno_edit, "ST2612190001");
        type(a, R.id.orderno_stuser, "bob");
        type(a, R.id.orderno_stvalue, "120");
        pickDate(a, 2026, 12, 19);
        pickTime(a, R.id.orderno_ststarttime, 8, 30);
        pickTime(a, R.id.orderno_stendtime, 11, 45);
        a.findViewById(R.id.btn_jzdjd_end).performClick();
        waitForToast("结单完成");
        // Both lines of the order are expected to be done. The start time is stored without zero
        // padding, so hour 8 and minute 30 give 8:30.
        assertEquals(2, count("SELECT COUNT(*) FROM SpecialTasks WHERE TaskNo = 'ST2612190001' AND StatesName = '已完成'"
                + " AND DoneBy = 'bob' AND OutputValue = '120' AND WorkDate = '2026-12-19' AND StartTime = '8:30'"
                + " AND EndTime = '11:45' AND ClosedBy = 'alice'"));
    }

    @Test
    public void unknownOrClosedOrderAndMissingFieldsShowAMessage() {
        loggedIn("alice", "PDA01");
        OthersSTActivity a = fromOthersMenu(OthersSTActivity.class);
        a.findViewById(R.id.btn_jzdjd_end).performClick();
        waitForDialog("请输入加值单号");
        // A number with a different prefix is refused as soon as it is scanned.
        scan(a, R.id.orderno_binno_boxno_edit, "XX2612190001");
        waitForDialog("無效的加值单号");
        type(a, R.id.orderno_binno_boxno_edit, "ST2612999999");
        a.findViewById(R.id.btn_jzdjd_end).performClick();
        // From here on, the order is checked when the end button is pressed. First it must exist,
        // then it must still be open.
        waitForDialog("加值單號 ST2612999999 不存在");
        type(a, R.id.orderno_binno_boxno_edit, "ST2612180003");
        a.findViewById(R.id.btn_jzdjd_end).performClick();
        waitForDialog("加值單 ST2612180003 已結單");
        type(a, R.id.orderno_binno_boxno_edit, "ST2612190001");
        type(a, R.id.orderno_stuser, "bob");
        a.findViewById(R.id.btn_jzdjd_end).performClick();
        // With a worker but no output value, the value is asked for next, and after that the date.
        waitForDialog("请输入产值");
        type(a, R.id.orderno_stvalue, "120");
        a.findViewById(R.id.btn_jzdjd_end).performClick();
        waitForDialog("请点击选择日期");
        // None of the refused attempts closed the order.
        assertEquals(0, count("SELECT COUNT(*) FROM SpecialTasks WHERE TaskNo = 'ST2612190001' AND StatesName = '已完成'"));
    }

    @Test
    public void withoutASavedUserAndDeviceTheScreenAsksToLogInAgain() {
        OthersSTActivity a = fromOthersMenu(OthersSTActivity.class);
        waitForDialog("賬號設備爲空請重新登陸");
        scan(a, R.id.orderno_binno_boxno_edit, "ST2612190001");
        a.findViewById(R.id.btn_jzdjd_end).performClick();
        // Nothing is closed by the button without a login.
        assertEquals(0, count("SELECT COUNT(*) FROM SpecialTasks WHERE StatesName = '已完成' AND ClosedBy IS NOT NULL"));
    }
}
