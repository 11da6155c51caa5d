/*
 * Drives the split-carton screen, where a demand number opens its unfinished lines and each
 * product label is split into boxes by batch, box number and quantity. Every step is reported in
 * spltcarton_MSG, which msg() reads and the tests wait on. box() runs one full sequence of label,
 * batch, box and quantity. Two popup lists show the unscanned lines and the saved boxes, and a
 * saved box can be deleted from the second list.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.zentarel.newpda.R;
import com.zentarel.newpda.SplitCartonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Db;

public class SplitCartonActivityTest extends PickingScreenTestBase {

    private static String msg(SplitCartonActivity a) {
        return text(a, R.id.spltcarton_MSG);
    }

    private static void box(SplitCartonActivity a, String label, String batch, String box, String qty, String expected) {
        scan(a, R.id.spltcarton_packageid, label);
        // The batch, box and quantity scans depend on the label lookup, so the helper waits for
        // that lookup to succeed first.
        waitFor("the label's batches", () -> msg(a).equals("掃描成功"));
        scan(a, R.id.spltcarton_BatchNo, batch);
        scan(a, R.id.spltcarton_BoxNo, box);
        scan(a, R.id.spltcarton_QTY, qty);
        waitFor(expected, () -> msg(a).equals(expected));
    }

    private static ListView popupList(SplitCartonActivity a) {
        // Narrows the shared popup search to this screen's list id; null means no popup is showing
        // yet.
        return popupList(a, R.id.spltcarton_list);
    }

    private static SplitCartonActivity open() {
        loggedIn("alice", "PDA01");
        SplitCartonActivity a = fromHub(SplitCartonActivity.class);
        scan(a, R.id.spltcarton_DemandnNo, "DN26120001");
        waitFor("the demand", () -> msg(a).equals("需求單 DN26120001 未完成 3 行"));
        return a;
    }

    @Test
    public void boxesEveryLineOfTheDemandUntilItIsDone() {
        SplitCartonActivity a = open();
        // Boxing all 100 of batch B2611A leaves 0 outstanding, but the label still has B2611B, so
        // focus returns to the batch field.
        box(a, "PL26120001", "B2611A", "BX000001", "100", "已保存，此批號尚需 0");
        assertEquals(true, a.findViewById(R.id.spltcarton_BatchNo).isFocused());
        scan(a, R.id.spltcarton_BatchNo, "B2611B");
        scan(a, R.id.spltcarton_BoxNo, "BX000002");
        scan(a, R.id.spltcarton_QTY, "50");
        waitFor("the label done", () -> a.findViewById(R.id.spltcarton_packageid).isFocused());
        // The second label's only batch closes the last of the three lines, and focus goes back to
        // the demand field.
        box(a, "PL26120002", "B2611C", "BX000003", "30", "需求單 DN26120001 已完成");
        assertEquals(true, a.findViewById(R.id.spltcarton_DemandnNo).isFocused());
        assertEquals(3, ((Number) Db.value("SELECT COUNT(*) FROM SplitCartonBoxes WHERE DemandNo = 'DN26120001' AND ScanBy = 'alice'")).intValue());
    }

    @Test
    public void scannedListShowsTheBoxesAndDeletesOne() {
        SplitCartonActivity a = open();
        box(a, "PL26120001", "B2611A", "BX000001", "40", "已保存，此批號尚需 60");
        a.findViewById(R.id.spltcarton_unscanlist).performClick();
        waitFor("the unscanned lines", () -> popupList(a) != null);
        // All three lines are still unscanned, because 40 of 100 leaves batch B2611A open.
        assertEquals(3, popupList(a).getAdapter().getCount());
        ((View) popupList(a).getParent()).findViewById(R.id.close_image).performClick();

        a.findViewById(R.id.spltcarton_scanlist).performClick();
        waitFor("the scanned boxes", () -> popupList(a) != null);
        ListView list = popupList(a);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the only saved box asks for confirmation, and the positive button deletes it
        // from SplitCartonBoxes.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the box deleted", () -> msg(a).equals("已刪除"));
        assertEquals(0, ((Number) Db.value("SELECT COUNT(*) FROM SplitCartonBoxes")).intValue());
    }

    @Test
    public void unknownDemandLabelOrBatchTooManyAndEmptyFieldsAreRefused() {
        loggedIn("alice", "PDA01");
        SplitCartonActivity a = fromHub(SplitCartonActivity.class);
        scan(a, R.id.spltcarton_DemandnNo, "");
        // An empty demand is refused at once with no lookup, so the message is read without
        // waiting.
        assertEquals("沒有數據", msg(a));
        scan(a, R.id.spltcarton_DemandnNo, "DN00000000");
        waitFor("unknown demand", () -> msg(a).equals("需求單號 DN00000000 不存在"));
        scan(a, R.id.spltcarton_DemandnNo, "DN26120001");
        waitFor("the demand", () -> msg(a).startsWith("需求單 DN26120001"));
        scan(a, R.id.spltcarton_packageid, "PL99999999");
        waitFor("unknown label", () -> msg(a).equals("產品標籤 PL99999999 不屬於需求單 DN26120001"));
        scan(a, R.id.spltcarton_packageid, "PL26120001");
        waitFor("the label's batches", () -> msg(a).equals("掃描成功"));
        // B2611C belongs to the other label, so it is refused for PL26120001.
        scan(a, R.id.spltcarton_BatchNo, "B2611C");
        waitFor("wrong batch", () -> msg(a).equals("批號錯誤"));
        scan(a, R.id.spltcarton_BatchNo, "B2611A");
        scan(a, R.id.spltcarton_BoxNo, "BX000001");
        scan(a, R.id.spltcarton_QTY, "101");
        // 101 is one more than the 100 still needed, and the refusal reports the remaining need.
        waitFor("too many", () -> msg(a).equals("數量超出，此批號尚需 100"));
        assertEquals(0, ((Number) Db.value("SELECT COUNT(*) FROM SplitCartonBoxes")).intValue());
    }
}
