/*
 * Walks the CXT release screen from the Shipping menu. A CXT scan lists its cartons with their
 * locations, and each carton scan releases that carton and drops it from the list. The last carton
 * ends the CXT and clears the screen. Scans made in the wrong order and unknown numbers are
 * refused by dialog.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;

import com.zentarel.ShippingLeave.ShippingByCxt;
import com.zentarel.newpda.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ShippingByCxtTest extends ShippingScreenTestBase {

    @Test
    public void releasesEachCartonOfACxtUntilItIsDone() {
        loggedIn("alice", "PDA01");
        ShippingByCxt a = fromHub(ShippingByCxt.class);
        scan(a, R.id.bycxt, "CXT2612120001");
        waitFor("cartons listed", () -> rows(a, R.id.cxt_list).size() == 2);
        // Each row is the carton number followed by its location.
        assertEquals(Arrays.asList("CX26120001 E-01-01", "CX26120002 E-01-02"), rows(a, R.id.cxt_list));
        scan(a, R.id.bypkgid, "CX26120001");
        waitFor("one carton left", () -> rows(a, R.id.cxt_list).equals(Collections.singletonList("CX26120002 E-01-02")));
        // count puts SELECT COUNT(*) FROM in front, so this checks for one released row stamped
        // with alice.
        assertEquals("1", count("CxtCartons WHERE CartonNo = 'CX26120001' AND Released = 'Y' AND ReleasedBy = 'alice'"));
        scan(a, R.id.bypkgid, "CX26120002");
        waitForToast("CXT2612120001已完成");
        assertEquals("", text(a, R.id.bycxt));
        assertEquals(0, rows(a, R.id.cxt_list).size());
    }

    @Test
    public void wrongCxtOrCartonIsRefused() {
        loggedIn("alice", "PDA01");
        ShippingByCxt a = fromHub(ShippingByCxt.class);
        scan(a, R.id.bypkgid, "CX26120001");
        // A carton scanned before any CXT is refused, and each dialog is closed with OK before the
        // next scan.
        waitForDialog("請先掃描CXT");
        dismissLatest();
        scan(a, R.id.bycxt, "CXT9999999999");
        waitForDialog("CXT CXT9999999999 不存在");
        dismissLatest();
        scan(a, R.id.bycxt, "CXT2612120001");
        waitFor("cartons listed", () -> rows(a, R.id.cxt_list).size() == 2);
        scan(a, R.id.bypkgid, "CX99999999");
        waitForDialog("箱號 CX99999999 不屬於 CXT2612120001");
        // A carton outside the CXT leaves the list at two rows and releases nothing.
        assertEquals(2, rows(a, R.id.cxt_list).size());
        assertEquals("0", count("CxtCartons WHERE Released = 'Y'"));
    }
}
