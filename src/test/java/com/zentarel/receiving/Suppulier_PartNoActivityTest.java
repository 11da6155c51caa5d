/*
 * Drives the supplier part-number screen, opened from the receiving menu, through one saved
 * package and through its refusals. It checks both the on-screen fields and the rows that Db holds
 * in SupplierPartInfos. Each test logs in as alice on PDA01 before it opens the screen.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.R;
import com.zentarel.newpda.Suppulier_PartNoActivity;

import org.json.JSONObject;
import org.junit.Test;

import standin.Db;

public class Suppulier_PartNoActivityTest extends ReceivingScreenTestBase {

    @Test
    public void fromTheMenuAPackagesSupplierPartIsRecordedAndCounted() throws Exception {
        loggedIn("alice", "PDA01");
        Suppulier_PartNoActivity a = fromReceivingMenu(Suppulier_PartNoActivity.class);
        // Scanning the package fills the receiving number and supplier from stored data, so the
        // part fields are scanned only after that load is seen.
        scan(a, R.id.supplier_partno_item_PKG_ID, "PKG41002");
        waitFor("package details", () -> text(a, R.id.supplier_partno_item_receivingno).equals("RXT24121101"));
        assertEquals("Shenzhen Yuxin Electronics", text(a, R.id.supplier_partno_item_supplier));
        scan(a, R.id.supplier_partno_item_partno, "YX-RES-10K");
        scan(a, R.id.supplier_partno_item_Qtys, "5000");
        scan(a, R.id.supplier_partno_item_BatchNo, "YX2411");
        scan(a, R.id.supplier_partno_item_Mfg, "2024-11-20");
        // The count reaching 1 and the package field emptying show that the record was saved and
        // the screen reset for the next package.
        waitFor("counted", () -> text(a, R.id.supplier_partno_item_count).equals("1"));
        assertEquals("", text(a, R.id.supplier_partno_item_PKG_ID));
        JSONObject row = Db.row("SELECT HubCode, Shipper, ReceivingNo, PartNo, Qty, BatchNo, MfgDate, ScanBy FROM SupplierPartInfos WHERE PackageID = 'PKG41002'");
        // HubCode and Shipper are not scanned in this test, so they must come from data the screen
        // looks up.
        assertEquals("HKG", row.getString("HubCode"));
        assertEquals("S001", row.getString("Shipper"));
        assertEquals("YX-RES-10K", row.getString("PartNo"));
        assertEquals("5000", row.getString("Qty"));
        assertEquals("2024-11-20", row.getString("MfgDate"));
        assertEquals("alice", row.getString("ScanBy"));
    }

    @Test
    public void emptyOrUnknownPackageAndEmptyFieldsAreRefused() {
        loggedIn("alice", "PDA01");
        Suppulier_PartNoActivity a = fromReceivingMenu(Suppulier_PartNoActivity.class);
        scan(a, R.id.supplier_partno_item_PKG_ID, "");
        // An empty package and an unknown one are refused in turn, and neither loads package
        // details.
        waitForToast(a.getString(R.string.no_board_num));
        scan(a, R.id.supplier_partno_item_PKG_ID, "PKG99999");
        waitForToast("箱號 PKG99999 不存在");
        scan(a, R.id.supplier_partno_item_partno, "");
        waitForToast(a.getString(R.string.scan_Part));
        scan(a, R.id.supplier_partno_item_Mfg, "");
        waitForToast(a.getString(R.string.scan_mfg));
        // A valid date still gets the no-package message, since no package was ever accepted.
        scan(a, R.id.supplier_partno_item_Mfg, "2024-11-20");
        waitForToast(a.getString(R.string.no_board_num));
        // Nothing was counted or written after all five refused scans.
        assertEquals("0", text(a, R.id.supplier_partno_item_count));
        assertEquals(0L, ((Number) Db.value("SELECT COUNT(*) FROM SupplierPartInfos")).longValue());
    }
}
