/*
 * Drives the edit-general screen opened from the Receiving menu through its scan fields: package,
 * pallet size code, pallet type and bin. The first test stores a package and checks its row and
 * action trace. The second sends a package still needing part numbers to collection when its size
 * is scanned as a code, and locks it at its dock bin when the size is typed, with a lock pop-up
 * that reappears on a rescan. The third checks that only one dialog shows when size and type come
 * before any package.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentarel.newpda.Pallet_PartNoActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Receiving_EditGeneralActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Db;

public class Receiving_EditGeneralActivityTest extends ReceivingScreenTestBase {

    @Test
    public void fromTheMenuAPackageIsStoredInABinWithItsPallet() throws Exception {
        loggedIn("bob", "PDA02");
        Receiving_EditGeneralActivity a = fromReceivingMenu(Receiving_EditGeneralActivity.class);
        assertEquals("bob", text(a, R.id.receiving_scan_user));
        scan(a, R.id.receiving_scan_PKG_ID, "PKG43001");
        waitFor("receiving shown", () -> text(a, R.id.receiving_scan_Rcv).equals("RXT24121103"));
        scan(a, R.id.receiving_scan_PLT_Type, "S2");
        // The scanned code S2 is replaced in the same field by the size 110X110, which is what
        // ends up in PalletSize.
        waitFor("pallet size", () -> text(a, R.id.receiving_scan_PLT_Type).equals("110X110"));
        scan(a, R.id.receiving_scan_HUB_PLT, "PLT-C");
        waitFor("pallet type", () -> text(a, R.id.receiving_scan_HUB_PLT_S).equals("PLT-C"));
        scan(a, R.id.receiving_scan_To_Loc, "R-02-01");
        // An empty package field marks the end of the save, since the screen clears itself after
        // storing.
        waitFor("screen cleared after saving", () -> text(a, R.id.receiving_scan_PKG_ID).isEmpty());
        JSONObject p = Db.row("SELECT BinNo, PalletSize, PalletType, PutawayBy FROM RcvPackages WHERE PackageID = 'PKG43001'");
        assertEquals("R-02-01", p.getString("BinNo"));
        assertEquals("110X110", p.getString("PalletSize"));
        assertEquals("PLT-C", p.getString("PalletType"));
        assertEquals("bob", p.getString("PutawayBy"));
        // The count goes through String.valueOf, so the comparison holds whatever Number type Db
        // returns for COUNT(*).
        waitFor("action trace", () -> "1".equals(String.valueOf(Db.value("SELECT COUNT(*) FROM ActionTraces WHERE PackageId = 'PKG43001' AND Opperson = 'bob'"))));
    }

    @Test
    public void aPackageWhosePartNumbersAreStillToCollectGoesToCollectionOrIsLockedAtTheBin() throws Exception {
        loggedIn("alice", "PDA01");
        Receiving_EditGeneralActivity a = fromReceivingMenu(Receiving_EditGeneralActivity.class);
        scan(a, R.id.receiving_scan_PKG_ID, "PKG41001");
        waitFor("receiving shown", () -> text(a, R.id.receiving_scan_Rcv).equals("RXT24121101"));
        scan(a, R.id.receiving_scan_PLT_Type, "S1");
        Intent collect = waitForStarted(a);
        assertEquals(Pallet_PartNoActivity.class.getName(), collect.getComponent().getClassName());
        assertEquals("PKG41001", collect.getStringExtra("PKG"));

        // A second screen is opened for the same package, so the typed-size path can be tried
        // after the first screen has left for collection.
        Receiving_EditGeneralActivity b = fromReceivingMenu(Receiving_EditGeneralActivity.class);
        scan(b, R.id.receiving_scan_PKG_ID, "PKG41001");
        waitFor("receiving shown", () -> text(b, R.id.receiving_scan_Rcv).equals("RXT24121101"));
        type(b, R.id.receiving_scan_PLT_Type, "120X100");
        scan(b, R.id.receiving_scan_HUB_PLT, "PLT-W");
        waitFor("pallet type", () -> text(b, R.id.receiving_scan_HUB_PLT_S).equals("PLT-W"));
        scan(b, R.id.receiving_scan_To_Loc, "R-01-01");
        waitFor("package locked", () -> "Y".equals(Db.value("SELECT Locked FROM PackageLocks WHERE PackageID = 'PKG41001'")));
        PopupWindow lock = popup();
        View v = lock.getContentView();
        assertEquals("PKG41001", ((TextView) v.findViewById(R.id.pallet_partno_abnormal_pna_PKG_ID)).getText().toString());
        // The package stays at its dock bin DOCK-R1; the scanned R-01-01 is not written while it
        // is locked.
        assertEquals("DOCK-R1", Db.value("SELECT BinNo FROM RcvPackages WHERE PackageID = 'PKG41001'"));

        scan(b, R.id.receiving_scan_PKG_ID, "PKG41001");
        // popup() != lock demands a new pop-up instance, so the first one still showing does not
        // end the wait.
        waitFor("the lock shown again", () -> popup() != lock && popup().isShowing());
        assertEquals("RXT24121101", ((TextView) popup().getContentView().findViewById(R.id.pallet_partno_abnormal_pna_RCV_No)).getText().toString());
    }

    @Test
    public void palletSizeAndTypeScannedBeforeAPackageLeaveNoLoadingDialog() {
        loggedIn("alice", "PDA01");
        Receiving_EditGeneralActivity a = fromReceivingMenu(Receiving_EditGeneralActivity.class);
        scan(a, R.id.receiving_scan_PLT_Type, "S1");
        waitFor("pallet size", () -> text(a, R.id.receiving_scan_PLT_Type).equals("120X100"));
        scan(a, R.id.receiving_scan_HUB_PLT, "PLT-W");
        waitForDialog(a.getString(R.string.scan_PKG));
        // Exactly one showing dialog is allowed: the prompt to scan a package, with no loading
        // dialog left open.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }
}
