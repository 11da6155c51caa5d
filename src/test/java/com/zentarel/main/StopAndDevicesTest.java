/*
 * Covers pausing work and tracking equipment: the pause screen reached from the main menu, its log
 * page, the guide menu's PDA lock, borrowing and returning equipment, and binding a battery to a
 * device. Each test drives a screen through taps, scans and typed text. It then checks the
 * expected dialog, toast or view, together with the rows written to PauseHistory or Batteries.
 */
package com.zentarel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import android.content.Intent;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.MainGuideActivity;
import com.zentarel.newmodule.NewMainActivity;
import com.zentarel.newpda.DeviceRateActivity;
import com.zentarel.newpda.DeviceRelationActivity;
import com.zentarel.newpda.Load_StopWebActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.StopActivity;
import com.zentarel.newpda.StopNewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Db;

public class StopAndDevicesTest extends AppTestBase {

    /**
     * Reads the newest alert dialog's message; several tests wait on this text rather than on a
     * new dialog, since one screen shows successive messages.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void pauseStartsWithCategoryAndReasonAndEnds() {
        loggedIn("alice", "PDA01");
        NewMainActivity main = mainMenu(new Intent(context(), NewMainActivity.class));
        main.findViewById(R.id.ll_stop).performClick();
        assertEquals(StopNewActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        StopNewActivity a = start(StopNewActivity.class);
        Spinner category = (Spinner) a.findViewById(R.id.droptypename);
        waitFor("the categories", () -> category.getCount() == 3);
        settle();
        // Upload with no reason chosen must be refused with the bilingual prompt below.
        a.findViewById(R.id.load_truck_upload).performClick();
        assertEquals("請填寫原因  Please select a Reason", dialogMessage());
        category.setSelection(1);
        // Choosing a category loads its reasons, and picking a reason fills the action field,
        // which the test waits for before typing the pause reason.
        waitFor("the reasons", () -> ((Spinner) a.findViewById(R.id.dropaction)).getCount() == 3);
        ((Spinner) a.findViewById(R.id.dropaction)).setSelection(1);
        waitFor("the reason", () -> text(a, R.id.action).length() > 0);
        type(a, R.id.pauseReason, "午飯");
        a.findViewById(R.id.load_truck_upload).performClick();
        // The end-date button becoming visible marks the pause as started; its PauseHistory row
        // still has a null EndTime.
        waitFor("the pause", () -> a.findViewById(R.id.tv_btn_endDate).getVisibility() == View.VISIBLE);
        assertEquals("午飯", Db.value("SELECT PauseReason FROM PauseHistory WHERE UserCode = 'alice' AND EndTime IS NULL"));
        assertTrue(text(a, R.id.stopDate).startsWith("暫停開始："));
        a.findViewById(R.id.btn_end).performClick();
        waitForToast("已结束暂停");
        // Ending the pause must leave no row with a null EndTime for any user.
        assertEquals(0L, ((Number) Db.value("SELECT COUNT(*) FROM PauseHistory WHERE EndTime IS NULL")).longValue());
    }

    @Test
    public void pauseLogOpensItsPage() {
        loggedIn("alice", "PDA01");
        StopNewActivity a = start(StopNewActivity.class);
        a.findViewById(R.id.btn_stop).performClick();
        assertEquals(Load_StopWebActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        Load_StopWebActivity web = start(Load_StopWebActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/PDAStop.html?UserCode=alice"));
    }

    @Test
    public void guidePauseLocksThePdaUntilTheRightPassword() {
        loggedIn("alice", "PDA01");
        MainGuideActivity g = start(MainGuideActivity.class);
        g.findViewById(R.id.ll_stop).performClick();
        assertEquals(StopActivity.class.getName(), waitForStarted(g).getComponent().getClassName());
        StopActivity a = start(StopActivity.class);
        // Tapping stop with no reason typed changes nothing visible; the stop button stays shown.
        a.findViewById(R.id.btn_sotp).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_sotp).getVisibility());
        type(a, R.id.orderno_binno_boxno_edit, "盤點");
        a.findViewById(R.id.btn_sotp).performClick();
        waitForToast("PDA 已暫停");
        // This lock is recorded with OpType 'PDA' and no EndTime.
        assertEquals("盤點", Db.value("SELECT PauseReason FROM PauseHistory WHERE OpType = 'PDA' AND EndTime IS NULL"));
        // A wrong password keeps the lock with the cancel button still shown; pw1 lifts it and the
        // stop button shows again.
        type(a, R.id.receiving_scan_pwd, "wrong");
        a.findViewById(R.id.btn_cancelsotp).performClick();
        waitForToast("密碼錯誤");
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_cancelsotp).getVisibility());
        type(a, R.id.receiving_scan_pwd, "pw1");
        a.findViewById(R.id.btn_cancelsotp).performClick();
        waitForToast("已取消暫停");
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_sotp).getVisibility());
    }

    @Test
    public void equipmentIsBorrowedThenReturned() {
        loggedIn("alice", "PDA01");
        NewMainActivity main = mainMenu(new Intent(context(), NewMainActivity.class));
        main.findViewById(R.id.ll_sblygh).performClick();
        assertEquals(DeviceRateActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        DeviceRateActivity a = start(DeviceRateActivity.class);
        // An unknown code gets a not-found dialog; the known code is scanned in lower case, and
        // the dialog is expected to show it as FORK-0001.
        scan(a, R.id.orderno_binno_boxno_edit, "NOPE-999");
        waitFor("unknown equipment", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("設備 NOPE-999 不存在", dialogMessage());
        scan(a, R.id.orderno_binno_boxno_edit, "fork-0001");
        waitFor("the equipment", () -> dialogMessage().equals("設備 FORK-0001"));
        // Scanning the area after the equipment records the loan and fills the start date; the
        // same two scans again record the return and fill the end date.
        scan(a, R.id.orderno_area, "AREA1");
        waitFor("the loan", () -> dialogMessage().equals("設備 FORK-0001 已領用"));
        assertTrue(text(a, R.id.orderno_equipmentstartdate).length() > 0);
        scan(a, R.id.orderno_binno_boxno_edit, "FORK-0001");
        waitFor("the equipment again", () -> dialogMessage().equals("設備 FORK-0001"));
        scan(a, R.id.orderno_area, "AREA1");
        waitFor("the return", () -> dialogMessage().equals("設備 FORK-0001 已歸還"));
        assertTrue(text(a, R.id.orderno_equipmentenddate).length() > 0);
    }

    @Test
    public void batteryIsBoundToADevice() {
        loggedIn("alice", "PDA01");
        DeviceRateActivity rate = start(DeviceRateActivity.class);
        rate.findViewById(R.id.btn_siren).performClick();
        assertEquals(DeviceRelationActivity.class.getName(), waitForStarted(rate).getComponent().getClassName());
        DeviceRelationActivity a = start(DeviceRelationActivity.class);
        // An unknown battery is refused; a known one shows its state, and scanning a device number
        // then binds them, confirmed through the Batteries row.
        scan(a, R.id.battery, "BAT-0999");
        waitFor("unknown battery", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("電池 BAT-0999 不存在", dialogMessage());
        scan(a, R.id.battery, "BAT-0101");
        waitFor("the battery's state", () -> text(a, R.id.battery_state).startsWith("電池 BAT-0101"));
        scan(a, R.id.deviceno, "SCAN-0002");
        waitFor("the binding", () -> "SCAN-0002".equals(Db.value("SELECT DeviceNo FROM Batteries WHERE BatteryCode = 'BAT-0101'")));
    }
}
