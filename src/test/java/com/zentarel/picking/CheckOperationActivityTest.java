/*
 * Tests the bin counting screen. Scanning a bin lists its packages, and scanning a listed package
 * takes it off the list and records who counted it. Scanning a known package that is not listed
 * adds it to that bin, and BINEND closes the bin and empties the list. Tapping a row reports an
 * abnormality type, and an empty bin, an unknown package or any other code is refused.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;

import com.zentarel.newpda.CheckOperationActivity;
import com.zentarel.newpda.R;

import org.junit.Test;

import standin.Db;

public class CheckOperationActivityTest extends AssignmentPickTestBase {

    /**
     * Starts the screen without extras after logging in, because the CheckedBy column is compared
     * with the logged-in user.
     */
    private static CheckOperationActivity open() {
        loggedIn("alice", "PDA01");
        return start(CheckOperationActivity.class);
    }

    @Test
    public void countsTheBinsPackagesAddsAnExtraOneAndClosesTheBin() {
        CheckOperationActivity a = open();
        scan(a, R.id.orderno_binno_boxno_edit, "A0201");
        waitFor("the bin's packages", () -> boxes(a) == 2);
        scan(a, R.id.orderno_binno_boxno_edit, "X26120001");
        waitFor("the counted package off the list", () -> boxes(a) == 1);
        assertEquals("alice", Db.value("SELECT CheckedBy FROM BinInventory WHERE PackageID = 'X26120001'"));
        scan(a, R.id.orderno_binno_boxno_edit, "X26120003");
        // X26120003 was not among the bin's two packages, so adding it raises the list from one
        // back to two and files it under bin A0201.
        waitFor("the extra package added", () -> boxes(a) == 2);
        assertEquals("A0201", Db.value("SELECT BinNo FROM BinInventory WHERE PackageID = 'X26120003'"));
        scan(a, R.id.orderno_binno_boxno_edit, "BINEND");
        waitForToast("BINEND");
        assertEquals(0, boxes(a));
    }

    @Test
    public void aPackageTappedIsReportedAbnormal() {
        CheckOperationActivity a = open();
        scan(a, R.id.orderno_binno_boxno_edit, "A0201");
        waitFor("the bin's packages", () -> boxes(a) == 2);
        ListView list = (ListView) a.findViewById(R.id.receivingbox_Scan_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog types = waitForTitled("X26120001");
        ListView choices = types.getListView();
        // Checks only the row whose label matches and unchecks all others, so exactly one type is
        // reported, as the toast's count of 1 confirms.
        for (int i = 0; i < choices.getCount(); i++) {
            choices.setItemChecked(i, "少貨".equals(choices.getAdapter().getItem(i)));
        }
        types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("已登記異常 1 項");
        assertEquals(1, boxes(a));
        assertEquals("少貨", Db.value("SELECT AbnormalType FROM PickAbnormals WHERE PalletId = 'X26120001' AND DataSource = 'Check'"));
    }

    @Test
    public void emptyBinUnknownPackageAndOtherCodesAreRefused() {
        CheckOperationActivity a = open();
        scan(a, R.id.orderno_binno_boxno_edit, "Z9999");
        waitForToast("此储位下无数据！");
        scan(a, R.id.orderno_binno_boxno_edit, "X99999");
        waitForToast("箱號 X99999 不存在");
        assertEquals(0, boxes(a));
        scan(a, R.id.orderno_binno_boxno_edit, "ABC");
        waitForTitled("Z9999");
    }
}
