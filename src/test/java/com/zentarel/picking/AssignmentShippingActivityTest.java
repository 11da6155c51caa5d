/*
 * Tests the shipping screen started directly with an OrderNo extra. A whole-carton pick is saved
 * and its bin scan confirmed, and an unrecognised code opens a dialog titled with the order's
 * loading number.
 */
package com.zentarel.picking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zentarel.newpda.AssignmentShippingActivity;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AssignmentShippingActivityTest extends AssignmentPickTestBase {

    /**
     * Logs in first, then runs the activity through setup() with the OrderNo extra rather than
     * going through a menu tile.
     */
    private static AssignmentShippingActivity open() {
        loggedIn("alice", "PDA01");
        Intent i = new Intent(context(), AssignmentShippingActivity.class).putExtra("OrderNo", "SXT2612001");
        return Robolectric.buildActivity(AssignmentShippingActivity.class, i).setup().get();
    }

    @Test
    public void picksWholeCartonsAndConfirmsTheirBin() {
        AssignmentShippingActivity a = open();
        scan(a, R.id.orderno_binno_boxno_edit, "SXT2612001");
        waitFor("the order's cartons", () -> boxes(a) == 2);
        scan(a, R.id.orderno_binno_boxno_edit, "PKG261200100001");
        waitFor("the carton saved", () -> "Y".equals(pickFlag("PKG261200100001")));
        scan(a, R.id.orderno_binno, "A0101");
        // An emptied bin field is the only sign the bin was accepted; the rate still shows one of
        // two cartons.
        waitFor("the bin confirmed", () -> text(a, R.id.orderno_binno).isEmpty());
        assertEquals("1/2", text(a, R.id.boxscanrate));
    }

    @Test
    public void aCodeThatIsNeitherCartonNorLoadingNoAsksForTheLoadingNo() {
        AssignmentShippingActivity a = open();
        scan(a, R.id.orderno_binno_boxno_edit, "SXT2612001");
        waitFor("the order's cartons", () -> boxes(a) == 2);
        scan(a, R.id.orderno_binno_boxno_edit, "XYZ");
        waitForTitled("LD2612001");
    }
}
