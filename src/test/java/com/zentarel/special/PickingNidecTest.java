/*
 * Tests the Nidec pick-up screen, which takes an order number in one field and package IDs in
 * another. The first test loads an order and picks one of its three packages. The second checks
 * that a package scan is refused until an order is loaded, and that an unknown order or an outside
 * package picks nothing.
 */
package com.zentarel.special;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zentarel.Picking.PickingNidec;
import com.zentarel.newpda.R;

import org.junit.Test;

public class PickingNidecTest extends SpecialTestBase {

    @Test
    public void scannedPackagesOfTheOrderArePickedUp() {
        loggedIn("bob", "PDA02");
        PickingNidec a = fromHub(PickingNidec.class);
        scan(a, R.id.txt_orderno_edit, "PXT2612NID01");
        waitFor("order's packages", () -> rows(a, R.id.pkg_list).size() == 3);
        // Rows show the bin before the package ID: here A0301 and NID0000000001 in the first row.
        assertEquals(true, rows(a, R.id.pkg_list).get(0).matches(".*A0301.*NID0000000001.*"));
        scan(a, R.id.txt_pkgid_edit, "NID0000000002");
        // A picked package's row then includes the picker's name before its ID.
        waitFor("picked package listed with its picker", () -> rows(a, R.id.pkg_list).stream().anyMatch(r -> r.matches(".*bob.*NID0000000002.*")));
        assertEquals("Y", value("SELECT Picked FROM PickPackages WHERE PackageID = 'NID0000000002' AND PickedBy = 'bob'"));
    }

    @Test
    public void packageNeedsAnOrderAndMustBeOneStillToPick() {
        loggedIn("bob", "PDA02");
        // Opened with start instead of fromHub.
        PickingNidec a = start(PickingNidec.class);
        scan(a, R.id.txt_pkgid_edit, "NID0000000001");
        waitForDialog("請掃單號！");
        scan(a, R.id.txt_orderno_edit, "PXT2612NID99");
        // An empty row list would match before anything loads, so the test waits for an adapter to
        // be set to know the unknown order was answered with zero rows.
        waitFor("an empty list", () -> ((ListView) a.findViewById(R.id.pkg_list)).getAdapter() != null);
        assertEquals(0, rows(a, R.id.pkg_list).size());
        scan(a, R.id.txt_orderno_edit, "PXT2612NID01");
        waitFor("order's packages", () -> rows(a, R.id.pkg_list).size() == 3);
        scan(a, R.id.txt_pkgid_edit, "CHLC-0001");
        // The refusal message names LD2612NID01, not the scanned PXT number.
        waitForDialog("箱號 CHLC-0001 不屬於 LD2612NID01 或已提貨");
        // No package of the order may be marked picked after the refusals.
        assertEquals(0L, value("SELECT COUNT(*) FROM PickPackages WHERE OperationNo = 'PXT2612NID01' AND Picked = 'Y'"));
    }
}
