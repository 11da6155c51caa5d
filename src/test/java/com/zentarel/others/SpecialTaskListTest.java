/*
 * Tests the special-task screens. The order list, opened from the Others menu, can be searched,
 * and a tapped order opens its lines. A tapped line opens a screen that marks just that line done
 * by the logged-in user. The assign screen, for one line or for a whole order, asks for a date, a
 * time and a worker in that order, and then records the assignee, the time and who assigned it.
 */
package com.zentarel.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.zentarel.newpda.R;
import com.zentarel.newpda.STListActivity;
import com.zentarel.newpda.STListTaskNoActivity;
import com.zentarel.specialtasks.SpecialTasks;
import com.zentarel.specialtasks.SpecialTasksAssign;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SpecialTaskListTest extends OthersTestBase {

    /**
     * Starts the lines screen directly, skipping the list, and waits until the lines load. The
     * TaskNo extra is the padded text an order row begins with: task number, spaces, line count.
     */
    private static STListTaskNoActivity linesOf(String taskNo) {
        Intent i = new Intent(context(), STListTaskNoActivity.class).putExtra("TaskNo", taskNo);
        STListTaskNoActivity t = Robolectric.buildActivity(STListTaskNoActivity.class, i).setup().get();
        waitFor("the order's lines", () -> !rows(t, R.id.lv_main).isEmpty());
        return t;
    }

    @Test
    public void listShowsOrdersAndATappedOrderShowsItsLines() {
        loggedIn("alice", "PDA01");
        STListActivity a = fromOthersMenu(STListActivity.class);
        waitFor("the orders", () -> rows(a, R.id.lv_main).size() == 3);
        // Rows are fixed-width text, so the padding is part of the expected string and any change
        // of column width breaks this check.
        assertTrue(rows(a, R.id.lv_main).get(1).startsWith("ST2612190001       2 未處理 Acme      換箱 2026-12-20"));
        // The search matches a word from another column, giving one order, and a task-number
        // prefix, giving two.
        type(a, R.id.orderno_queryrxt, "Kowloon");
        a.findViewById(R.id.btn_rxt_select).performClick();
        waitFor("the found order", () -> rows(a, R.id.lv_main).size() == 1);
        type(a, R.id.orderno_queryrxt, "ST26121900");
        a.findViewById(R.id.btn_rxt_select).performClick();
        waitFor("the found orders", () -> rows(a, R.id.lv_main).size() == 2);
        // Tapping the first found order starts the lines screen. follow checks its class and
        // builds it with the intent's extras.
        shadowOf((ListView) a.findViewById(R.id.lv_main)).performItemClick(0);
        STListTaskNoActivity t = follow(waitForStarted(a), STListTaskNoActivity.class);
        waitFor("the order's lines", () -> rows(t, R.id.lv_main).size() == 2);
        // A line row lists its fields in a different order from an order row, with the line's
        // quantity last.
        assertTrue(rows(t, R.id.lv_main).get(1).startsWith("ST2612190001 未處理 Acme      換箱 2026-12-20 2"));
    }

    @Test
    public void aTappedLineIsWorkedAndMarkedDone() {
        loggedIn("bob", "PDA02");
        STListTaskNoActivity t = linesOf("ST2612190001       2");
        // Position 1 is the line that the later checks find as RowsID 2.
        shadowOf((ListView) t.findViewById(R.id.lv_main)).performItemClick(1);
        SpecialTasks s = follow(waitForStarted(t), SpecialTasks.class);
        waitFor("the line", () -> text(s, R.id.txt_taskno).equals("ST2612190001"));
        assertEquals("換箱 破損外箱換新", text(s, R.id.txt_costitemdesc));
        assertEquals("6", text(s, R.id.txtqty));
        s.findViewById(R.id.btn_st_finish).performClick();
        waitForToast("作業完成");
        // Finishing closes the screen and marks only RowsID 2 done by this user. RowsID 1 is
        // untouched.
        assertTrue(s.isFinishing());
        assertEquals("已完成", value("SELECT StatesName FROM SpecialTasks WHERE RowsID = 2"));
        assertEquals("bob", value("SELECT DoneBy FROM SpecialTasks WHERE RowsID = 2"));
        assertEquals("未處理", value("SELECT StatesName FROM SpecialTasks WHERE RowsID = 1"));
    }

    @Test
    public void aLineAlreadyDoneOrUnknownIsRefused() {
        loggedIn("bob", "PDA02");
        SpecialTasks s = Robolectric.buildActivity(SpecialTasks.class,
                new Intent(context(), SpecialTasks.class).putExtra("RowsId", "4")).setup().get();
        waitFor("the line", () -> text(s, R.id.txt_states).equals("已完成"));
        s.findViewById(R.id.btn_st_finish).performClick();
        // The finish button refuses a line that is already done.
        waitForToast("加值單行已完成或不存在");
        SpecialTasks u = Robolectric.buildActivity(SpecialTasks.class,
                new Intent(context(), SpecialTasks.class).putExtra("RowsId", "99")).setup().get();
        // An unknown row is refused on load, and the fields stay empty.
        waitForToast("加值單行 99 不存在");
        assertEquals("", text(u, R.id.txt_taskno));
    }

    @Test
    public void aLineIsAssignedToTheChosenWorkerAtTheChosenTime() {
        loggedIn("alice", "PDA01");
        STListTaskNoActivity t = linesOf("ST2612190001       2");
        // row builds the row view through the list's adapter, so its assign button acts on the
        // screen. Position 0 is RowsID 1.
        row(t, R.id.lv_main, 0).findViewById(R.id.btn_assign).performClick();
        SpecialTasksAssign s = follow(waitForStarted(t), SpecialTasksAssign.class);
        assertEquals("加值單指派", text(s, R.id.assignmentTitle));
        waitFor("the line", () -> text(s, R.id.txt_taskno).equals("ST2612190001"));
        assertEquals("40", text(s, R.id.txtqty));
        assertEquals("每箱貼客戶標籤", text(s, R.id.txt_costitemdesc));
        // Upload is pressed again after each step, and the requirements are reported in order:
        // date, time, worker.
        s.findViewById(R.id.load_truck_upload).performClick();
        waitForDialog("请点击选择日期");
        s.findViewById(R.id.time_stdate).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument counts from zero, so 11 means the twelfth month.
        d.updateDate(2026, 11, 20);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        s.findViewById(R.id.load_truck_upload).performClick();
        waitForDialog("点击选择时间");
        s.findViewById(R.id.orderno_ststarttime).performClick();
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 9 and minute 5 are stored as 9:5, since neither is zero padded.
        tp.updateTime(9, 5);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        s.findViewById(R.id.load_truck_upload).performClick();
        waitForDialog("请选择人员");
        Spinner users = (Spinner) s.findViewById(R.id.dropuserid);
        // Selects the spinner item that equals the worker's name.
        for (int i = 0; i < users.getCount(); i++) {
            if ("bob".equals(users.getItemAtPosition(i))) {
                users.setSelection(i);
            }
        }
        // The selection reaches txt_userid through the spinner's listener, so the test waits for
        // it.
        waitFor("the chosen worker", () -> text(s, R.id.txt_userid).equals("bob"));
        s.findViewById(R.id.load_truck_upload).performClick();
        waitForToast("指派成功");
        assertEquals("bob", value("SELECT AssignTo FROM SpecialTasks WHERE RowsID = 1"));
        assertEquals("2026-12-20 9:5", value("SELECT AssignTime FROM SpecialTasks WHERE RowsID = 1"));
        assertEquals("alice", value("SELECT AssignedBy FROM SpecialTasks WHERE RowsID = 1"));
        // The order's other line gets no assignee.
        assertEquals(null, value("SELECT AssignTo FROM SpecialTasks WHERE RowsID = 2"));
    }

    @Test
    public void theOrderButtonOfTheListAssignsTheWholeOrder() {
        loggedIn("alice", "PDA01");
        STListActivity a = fromOthersMenu(STListActivity.class);
        waitFor("the orders", () -> rows(a, R.id.lv_main).size() == 3);
        // An order row's assign button opens the screen in whole-order mode, which has its own
        // title.
        row(a, R.id.lv_main, 1).findViewById(R.id.btn_assign).performClick();
        SpecialTasksAssign s = follow(waitForStarted(a), SpecialTasksAssign.class);
        assertEquals("加值單整單指派", text(s, R.id.assignmentTitle));
        // The whole order's quantity is its lines' sum: 40 + 6 = 46.
        waitFor("the order", () -> text(s, R.id.txtqty).equals("46"));
    }
}
