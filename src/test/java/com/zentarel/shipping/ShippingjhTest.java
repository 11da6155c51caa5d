/*
 * Exercises the Shippingjh picking screen for a truck order. A carton scan marks the carton
 * picked, and a bin scan then confirms it and drops its row from the list, until the order is
 * finished. The screen is opened directly with a TruckOrder extra rather than from the hub. The
 * second test walks through each refusal: unknown order, wrong order prefix, bin before carton,
 * foreign carton and wrong bin. It then checks that no bin was stored for the order.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zentarel.newpda.BinNoQrCodeOpenClose;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingjh;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShippingjhTest extends ShippingScreenTestBase {

    /** Opens the picking screen for a truck order, as the paperless truck list's pick button does. */
    private static Shippingjh open(String truckOrder) {
        loggedIn("alice", "PDA01");
        // The order number travels only in the TruckOrder extra, and setup() takes the activity
        // through its create and resume steps before it is returned.
        Intent i = new Intent(context(), Shippingjh.class).putExtra("TruckOrder", truckOrder);
        return Robolectric.buildActivity(Shippingjh.class, i).setup().get();
    }

    @Test
    public void picksEachCartonAndConfirmsItsBin() {
        Shippingjh a = open("D261212001");
        // Each row joins the carton number, a 1 and the carton's bin with three spaces, in list
        // order.
        waitFor("cartons listed", () -> rows(a, R.id.shipping_jhnew_list).equals(
                Arrays.asList("C261100060001   1   C-03-01", "C261100060002   1   C-03-02")));
        scan(a, R.id.orderno_pakid, "C261100060001");
        waitFor("carton picked", () -> count("TruckPackages WHERE PackageID = 'C261100060001' AND Picked = 'Y'").equals("1"));
        scan(a, R.id.orderno_newbino, "C-03-01");
        waitFor("bin confirmed", () -> rows(a, R.id.shipping_jhnew_list).equals(
                Collections.singletonList("C261100060002   1   C-03-02")));
        // The confirmed bin and the scanning user are stored on the carton's row.
        assertEquals("1", count("TruckPackages WHERE PackageID = 'C261100060001' AND PickedBy = 'alice' AND PickedBin = 'C-03-01'"));
        // Clears the bin field, still holding C-03-01, before the second carton is scanned.
        type(a, R.id.orderno_newbino, "");
        scan(a, R.id.orderno_pakid, "C261100060002");
        waitFor("last carton picked", () -> count("TruckPackages WHERE PackageID = 'C261100060002' AND Picked = 'Y'").equals("1"));
        scan(a, R.id.orderno_newbino, "C-03-02");
        // Confirming the last carton brings up the order-finished dialog instead of another list
        // refresh.
        waitForDialog("單號 D261212001 已揀貨完成");
        assertEquals("1", count("TruckPackages WHERE PackageID = 'C261100060002' AND PickedBin = 'C-03-02'"));
        a.findViewById(R.id.btn_sacnqrcode).performClick();
        // The QR-code button is expected to start BinNoQrCodeOpenClose.
        assertEquals(BinNoQrCodeOpenClose.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOrderCartonOrBinIsRefused() {
        Shippingjh a = open("D999999999");
        waitForDialog("單號 D999999999 不存在");
        dismissLatest();
        // With the unknown order refused, a number with the wrong prefix is refused next, and then
        // a valid order is scanned into the same field.
        scan(a, R.id.orderno_binno_boxno_edit, "X261212001");
        waitForDialog("無效的TruckNo");
        dismissLatest();
        scan(a, R.id.orderno_binno_boxno_edit, "D261212001");
        waitFor("cartons listed", () -> rows(a, R.id.shipping_jhnew_list).size() == 2);
        // A bin scanned before any carton is refused.
        scan(a, R.id.orderno_newbino, "C-03-01");
        waitForDialog("請掃箱號！");
        dismissLatest();
        scan(a, R.id.orderno_pakid, "C999999999999");
        waitForDialog("箱號 C999999999999 不屬於 D261212001");
        dismissLatest();
        type(a, R.id.orderno_newbino, "");
        scan(a, R.id.orderno_pakid, "C261100060002");
        waitFor("carton picked", () -> count("TruckPackages WHERE PackageID = 'C261100060002' AND Picked = 'Y'").equals("1"));
        // C-03-09 is not the bin listed for C261100060002 (C-03-02), so it is refused even though
        // the carton was already picked.
        scan(a, R.id.orderno_newbino, "C-03-09");
        waitForDialog("储位不正确！");
        assertEquals("0", count("TruckPackages WHERE PickedBin IS NOT NULL AND TruckOrder = 'D261212001'"));
    }
}
