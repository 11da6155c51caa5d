/*
 * Tests the intact-carton picking screen opened from the Picking hub. A picking order loads its
 * cartons and loading number, and each carton is picked by scanning its BIN and then the carton.
 * After the last carton, the pallet is ended by entering a pallet bin in a dialog. The helpers
 * open an order, pick one carton and answer a bin dialog.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zentarel.Picking.PickingIntactCarton;
import com.zentarel.newpda.R;

import org.junit.Test;

import standin.Db;

public class PickingIntactCartonTest extends PickingScreenTestBase {

    /**
     * Title of the pallet-bin dialog, which opens both after the order's last carton and from the
     * siren button.
     */
    static final String PALLET_BIN = "請掃描儲位（pls scan BIN）";

    /** Loads a picking order from the Picking menu. */
    static <T extends android.app.Activity> T open(Class<T> screen, String order, int cartons) {
        loggedIn("alice", "PDA01");
        T a = fromHub(screen);
        scan(a, R.id.txt_pkg_edit, order);
        // A count of 0 can be met before the order's answer arrives, because a list with no
        // adapter also counts as zero rows.
        waitFor("the order's cartons", () -> rowCount(a, R.id.pkg_list) == cartons);
        return a;
    }

    /** Scans the BIN, then the carton from it, and waits for the picked count. */
    static void pick(android.app.Activity a, String bin, String carton, String finished) {
        scan(a, R.id.txt_boxno_edit, bin);
        scan(a, R.id.txt_pkg_edit, carton);
        // finished is the expected picked/total text, for example "1/3" after the first of three
        // cartons.
        waitFor("picked " + finished, () -> text(a, R.id.txt_Finished).equals(finished));
    }

    static void enterBin(AlertDialog d, String bin) {
        // Takes the first text field anywhere in the dialog's window, so it works whatever layout
        // the dialog uses.
        field(d.getWindow().getDecorView()).setText(bin);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void picksEveryCartonFromItsBinThenEndsThePallet() {
        PickingIntactCarton a = open(PickingIntactCarton.class, "PXT2612010001", 3);
        assertEquals("0/3", text(a, R.id.txt_Finished));
        assertEquals("LD26120101", text(a, R.id.txt_orderno));
        pick(a, "A0101", "CTN261201000101", "1/3");
        assertEquals(2, rowCount(a, R.id.pkg_list));
        assertEquals("A0101", Db.value("SELECT PickedBin FROM PickPackages WHERE PackageID = 'CTN261201000101'"));
        pick(a, "A0101", "CTN261201000102", "2/3");
        scan(a, R.id.txt_boxno_edit, "C0301");
        scan(a, R.id.txt_pkg_edit, "CTN261201000103");
        // The third carton is picked from its own bin, C0301, and ends the order with a
        // bin-accuracy toast before the pallet dialog opens.
        waitForToast("儲位正確率：100%");
        enterBin(waitForTitled(PALLET_BIN), "P0001");
        waitForToast("板号：CP000002");
        assertEquals(0, rowCount(a, R.id.pkg_list));
        assertEquals(3, ((Number) Db.value("SELECT COUNT(*) FROM PickPackages WHERE PalletID = 'CP000002'")).intValue());
        assertEquals("P0001", Db.value("SELECT BinNo FROM PickPallets WHERE CPkgID = 'CP000002'"));
    }

    @Test
    public void unknownOrderLoadsNothingAndABinNeedsAnOrder() {
        PickingIntactCarton a = open(PickingIntactCarton.class, "PXT9999999999", 0);
        scan(a, R.id.txt_boxno_edit, "A0101");
        // A bin scanned with no loaded order is refused with an alert.
        waitForAlert("請先掃揀貨單號（Pls scan pxt）！");
    }

    @Test
    public void cartonsNotOfTheOrderOrFromAnotherBinAreRefused() {
        PickingIntactCarton a = open(PickingIntactCarton.class, "PXT2612010001", 3);
        scan(a, R.id.txt_boxno_edit, "A0101");
        scan(a, R.id.txt_pkg_edit, "CTN999999999999");
        waitForAlert("未揀貨不存在此箱號（This PXT doesn't include this CID.）：CTN999999999999");
        scan(a, R.id.txt_pkg_edit, "CTN12");
        waitForAlert("此箱号不属于当前操作单号（This CID doesn't belong to this PXT.）！");

        scan(a, R.id.txt_boxno_edit, "A0101");
        scan(a, R.id.txt_pkg_edit, "CTN261201000103");
        // CTN261201000103 is not in A0101, so the screen asks for its BIN; A0102 is rejected and
        // the carton stays unpicked.
        enterBin(waitForTitled("箱號與Bin不符，請掃描Bin位（CID & BIN mismatched, pls scan BIN）"), "A0102");
        waitForAlert("Invalid BinLocation or No Available BinLocation.");
        assertEquals("N", pickFlag("CTN261201000103"));
    }

    @Test
    public void palletEndNeedsPickedCartonsAndAKnownBin() {
        PickingIntactCarton a = open(PickingIntactCarton.class, "PXT2612010001", 3);
        a.findViewById(R.id.btn_siren).performClick();
        // The siren button ends the pallet by hand. P01 is refused with a toast, a valid bin with
        // no picked cartons gets an alert, and an unknown bin leaves the picked carton off any
        // pallet.
        enterBin(waitForTitled(PALLET_BIN), "P01");
        waitForToast("储位錯誤（Wrong BIN# ）！");
        enterBin(waitForTitled(PALLET_BIN), "P0001");
        waitForAlert("PXT2612010001 沒有待組板的箱");
        pick(a, "A0101", "CTN261201000101", "1/3");
        a.findViewById(R.id.btn_siren).performClick();
        enterBin(waitForTitled(PALLET_BIN), "ZZ999");
        waitForAlert("儲位 ZZ999 不存在");
        assertEquals(null, Db.value("SELECT PalletID FROM PickPackages WHERE PackageID = 'CTN261201000101'"));
    }
}
