/*
 * Exercises the loading pick screen. A loading number lists its unpicked TruckPackages rows, and
 * each package scan counts down txtctn and records the picker. A bin scan then moves the packages
 * accepted on this screen onto that bin. Results are read back through bin(), so each expectation
 * is checked in the table and not only on screen.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;

import com.zentarel.newpda.R;
import com.zentarel.newpda.Scan_PackByCtnActivity;

import org.junit.Test;

import standin.Db;

/** Scan_PackByCtnActivity is started by ThirdActivity (not in the build yet), with no extras: started directly. */
public class Scan_PackByCtnActivityTest extends PickingScreenTestBase {

    private static String bin(String pkg) {
        // String.valueOf turns a missing row into the text "null" rather than null.
        return String.valueOf(Db.value("SELECT BinNo FROM TruckPackages WHERE PackageID = ?", pkg));
    }

    @Test
    public void picksTheLoadingsPackagesAndDropsThemOnABin() {
        loggedIn("alice", "PDA01");
        Scan_PackByCtnActivity a = start(Scan_PackByCtnActivity.class);
        scan(a, R.id.txtscanpick, "LD26120202");
        waitFor("the packages to pick", () -> rowCount(a, R.id.lstpickInfo) == 2);
        assertEquals("2", text(a, R.id.txtctn));

        scan(a, R.id.txtscanpick, "PKG26120201");
        waitFor("one package left", () -> text(a, R.id.txtctn).equals("1"));
        scan(a, R.id.txtscanpick, "PKG26120202");
        waitForToast("LoadingNo LD26120202 已揀貨完成");
        // Once the last package is picked, the counter is cleared rather than shown as 0.
        assertEquals("", text(a, R.id.txtctn));
        assertEquals("alice", Db.value("SELECT PickedBy FROM TruckPackages WHERE PackageID = 'PKG26120202'"));

        scan(a, R.id.txtBinNO, "C0301");
        waitForToast("更新成功！");
        assertEquals("C0301", bin("PKG26120201"));
        assertEquals("C0301", bin("PKG26120202"));
    }

    @Test
    public void unknownLoadingNoWrongPackageAndUnknownBinAreRefused() {
        loggedIn("alice", "PDA01");
        Scan_PackByCtnActivity a = start(Scan_PackByCtnActivity.class);
        scan(a, R.id.txtscanpick, "LD00000000");
        waitForToast("LoadingNo LD00000000 不存在");
        assertEquals(0, rowCount(a, R.id.lstpickInfo));

        scan(a, R.id.txtscanpick, "LD26120202");
        waitFor("the packages to pick", () -> rowCount(a, R.id.lstpickInfo) == 2);
        // A package belonging to another loading is refused with a toast that names it.
        scan(a, R.id.txtscanpick, "PKG26120101");
        waitForToast("箱號 PKG26120101 不在待揀清單");
        scan(a, R.id.txtscanpick, "PKG26120201");
        waitFor("one package left", () -> text(a, R.id.txtctn).equals("1"));
        scan(a, R.id.txtBinNO, "ZZ999");
        waitForToast("更新失敗！");
        // The failed bin update leaves the picked package in its old bin.
        assertEquals("A0102", bin("PKG26120201"));
    }

    @Test
    public void aRefusedPackageIsNotDroppedOnTheBin() {
        loggedIn("alice", "PDA01");
        // Marking this package picked before the screen starts keeps it out of the pending list,
        // so scanning it later is refused.
        Db.exec("UPDATE TruckPackages SET Picked = 'Y' WHERE PackageID = 'PKG26120301'");
        Scan_PackByCtnActivity a = start(Scan_PackByCtnActivity.class);
        scan(a, R.id.txtscanpick, "LD26120202");
        waitFor("the packages to pick", () -> rowCount(a, R.id.lstpickInfo) == 2);
        scan(a, R.id.txtscanpick, "PKG26120301");
        waitForToast("箱號 PKG26120301 不在待揀清單");
        scan(a, R.id.txtscanpick, "PKG26120201");
        waitFor("one package left", () -> text(a, R.id.txtctn).equals("1"));
        scan(a, R.id.txtBinNO, "C0301");
        waitForToast("更新成功！");
        assertEquals("C0301", bin("PKG26120201"));
        // Only the accepted package was dropped on C0301; the refused one keeps its bin.
        assertEquals("A0201", bin("PKG26120301"));
    }
}
