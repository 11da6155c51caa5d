/*
 * Drives the receiving scan screen, opened with extras that name the caller in Tag, through
 * package, pallet size, pallet type and bin scans. The tests store a package and check its row and
 * action trace, and send loose cartons to part-number collection and back with the pallet end.
 * Unknown codes are refused with the server's message and the bin is left unchanged. With a note
 * number given, a bin before a package and another receiving's package are refused, and size and
 * type scanned first leave one dialog.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.zentarel.newpda.Pallet_PartNoActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Receiving_ScanActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.Db;

public class Receiving_ScanActivityTest extends ReceivingScreenTestBase {

    static Receiving_ScanActivity open(Intent extras) {
        // putExtras copies every extra of the given Intent, so each test states only the extras it
        // needs.
        Intent i = new Intent(context(), Receiving_ScanActivity.class).putExtras(extras);
        return Robolectric.buildActivity(Receiving_ScanActivity.class, i).setup().get();
    }

    @Test
    public void scanPackageSizeTypeAndBinStoresThePalletAndTracesIt() throws Exception {
        loggedIn("alice", "PDA01");
        Receiving_ScanActivity a = open(new Intent().putExtra("Tag", "CollectGoodsActivity"));
        scan(a, R.id.receiving_scan_PKG_ID, "PKG41002");
        waitFor("receiving shown", () -> text(a, R.id.receiving_scan_Rcv).equals("RXT24121101"));
        assertEquals("Resistors", text(a, R.id.receiving_scan_Desc));
        // Before the bin scan the package still shows its dock bin as its From location.
        assertEquals("DOCK-R1", text(a, R.id.receiving_scan_From));
        scan(a, R.id.receiving_scan_PLT_Type, "S1");
        waitFor("pallet size", () -> text(a, R.id.receiving_scan_PLT_Type).equals("120X100"));
        // Focus must reach the pallet-type field before it is scanned, so the scan goes to the
        // field that expects it.
        waitForFocus(a, R.id.receiving_scan_HUB_PLT);
        scan(a, R.id.receiving_scan_HUB_PLT, "PLT-W");
        waitFor("pallet type", () -> text(a, R.id.receiving_scan_HUB_PLT_S).equals("PLT-W"));
        scan(a, R.id.receiving_scan_To_Loc, "R-01-01");
        waitForToast("追蹤成功");
        assertEquals("", text(a, R.id.receiving_scan_PKG_ID));
        JSONObject p = Db.row("SELECT BinNo, PalletSize, PalletType, PutawayBy, Device FROM RcvPackages WHERE PackageID = 'PKG41002'");
        assertEquals("R-01-01", p.getString("BinNo"));
        assertEquals("120X100", p.getString("PalletSize"));
        assertEquals("PLT-W", p.getString("PalletType"));
        assertEquals("alice", p.getString("PutawayBy"));
        // Device is the one given to loggedIn, stored along with the user.
        assertEquals("PDA01", p.getString("Device"));
        JSONObject t = Db.row("SELECT ReceivingNo, Opperson, SubProjectActionType FROM ActionTraces WHERE PackageId = 'PKG41002'");
        assertEquals("RXT24121101", t.getString("ReceivingNo"));
        assertEquals("alice", t.getString("Opperson"));
        assertEquals("收貨上架", t.getString("SubProjectActionType"));
    }

    @Test
    public void looseCartonsNeedingPartNumbersGoToPartNoCollectionAndComeBackToBin() throws Exception {
        loggedIn("alice", "PDA01");
        Receiving_ScanActivity a = open(new Intent().putExtra("Tag", "CollectGoodsActivity"));
        scan(a, R.id.receiving_scan_PKG_ID, "PKG41003");
        // Scanning this package alone hands over to collection: no size is scanned, yet the extras
        // carry the size LooSZ, the user and this screen as Tag.
        Intent next = waitForStarted(a);
        assertEquals(Pallet_PartNoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Receiving_ScanActivity", next.getStringExtra("Tag"));
        assertEquals("PKG41003", next.getStringExtra("PKG"));
        assertEquals("LooSZ", next.getStringExtra("PLTSIZE"));
        assertEquals("alice", next.getStringExtra("User"));
        // The scan screen finishes itself when it hands over.
        assertTrue(a.isFinishing());

        // These two writes take the place of the collection screen's work: a part scan is inserted
        // and the package is marked collected before returning.
        Db.exec("INSERT INTO PackagePartScans (ReceivingNo, PackageID, PartNo, Qty, Ctns) VALUES ('RXT24121101', 'PKG41003', 'CAP-100UF-25V', '100', 4)");
        Db.exec("UPDATE RcvPackages SET Collected = 'Y' WHERE PackageID = 'PKG41003'");
        // The return Intent carries Tag Pallet_PartNoActivity with pallet end PLT-P and size
        // LooSZ, which the screen shows without any size or type scan.
        Receiving_ScanActivity back = open(new Intent().putExtra("Tag", "Pallet_PartNoActivity").putExtra("PKG", "PKG41003")
                .putExtra("PalletEnd", "PLT-P").putExtra("PLTSIZE", "LooSZ").putExtra("User", "alice").putExtra("Device", "PDA01"));
        waitFor("pallet type of the pallet end", () -> text(back, R.id.receiving_scan_HUB_PLT_S).equals("PLT-P"));
        assertEquals("LooSZ", text(back, R.id.receiving_scan_PLT_Type));
        scan(back, R.id.receiving_scan_To_Loc, "R-01-02");
        // The row is matched on PutawayBy too, so the wait ends only once the bin is stored for
        // this user; the toast then confirms the trace.
        waitFor("package stored", () -> "R-01-02".equals(Db.value("SELECT BinNo FROM RcvPackages WHERE PackageID = 'PKG41003' AND PutawayBy = 'alice'")));
        waitForToast("追蹤成功");
    }

    @Test
    public void unknownPackageSizeOrBinAreRefusedWithTheServersMessage() throws Exception {
        loggedIn("alice", "PDA01");
        Receiving_ScanActivity a = open(new Intent().putExtra("Tag", "CollectGoodsActivity"));
        scan(a, R.id.receiving_scan_PKG_ID, "PKG99999");
        waitForToast("箱號 PKG99999 不存在");
        scan(a, R.id.receiving_scan_PKG_ID, "PKG41002");
        waitFor("receiving shown", () -> text(a, R.id.receiving_scan_Rcv).equals("RXT24121101"));
        // S9 is an unknown size code; the good code S1 must be scanned next before the pallet type
        // is accepted.
        scan(a, R.id.receiving_scan_PLT_Type, "S9");
        waitForToast("棧板尺寸 S9 不存在");
        scan(a, R.id.receiving_scan_PLT_Type, "S1");
        waitFor("pallet size", () -> text(a, R.id.receiving_scan_PLT_Type).equals("120X100"));
        scan(a, R.id.receiving_scan_HUB_PLT, "PLT-W");
        waitFor("pallet type", () -> text(a, R.id.receiving_scan_HUB_PLT_S).equals("PLT-W"));
        scan(a, R.id.receiving_scan_To_Loc, "Z-99-99");
        waitForToast("儲位 Z-99-99 不存在");
        // After the refused bin, the package still sits at DOCK-R1.
        assertEquals("DOCK-R1", Db.value("SELECT BinNo FROM RcvPackages WHERE PackageID = 'PKG41002'"));
    }

    @Test
    public void binBeforeAPackageOrAPackageOfAnotherReceivingIsRefused() {
        loggedIn("alice", "PDA01");
        // With RXT given, the receiving number shows at once and packages of any other receiving
        // are refused.
        Receiving_ScanActivity a = open(new Intent().putExtra("Tag", "Receiving_GeneralActivity").putExtra("RXT", "RXT24121103"));
        assertEquals("RXT24121103", text(a, R.id.receiving_scan_Rcv));
        scan(a, R.id.receiving_scan_To_Loc, "R-01-01");
        waitForDialog("請掃描包裝");
        scan(a, R.id.receiving_scan_PKG_ID, "PKG41002");
        waitForDialog("RXT24121103不存在此箱號");
    }

    @Test
    public void palletSizeAndTypeScannedBeforeAPackageLeaveNoLoadingDialog() {
        loggedIn("alice", "PDA01");
        Receiving_ScanActivity a = open(new Intent().putExtra("Tag", "CollectGoodsActivity"));
        scan(a, R.id.receiving_scan_PLT_Type, "S1");
        waitFor("pallet size", () -> text(a, R.id.receiving_scan_PLT_Type).equals("120X100"));
        scan(a, R.id.receiving_scan_HUB_PLT, "PLT-W");
        waitForDialog(a.getString(R.string.scan_PKG));
        // A single showing dialog means the package prompt stands alone, with no loading dialog
        // left open.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }
}
