/*
 * Tests releasing a loaded truck. The helper fills the truck order and LPN, presses release and
 * confirms the dialog. The test then checks the status and the releasing user in the TruckOrders
 * row in Db.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import com.zentarel.AppTestBase;
import com.zentarel.newpda.R;
import com.zentarel.newpda.ReleaseTruckActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Db;

public class ReleaseTruckTest extends AppTestBase {

    /**
     * Each call logs in and starts a new screen, so one test can try several inputs. The confirm
     * step always presses the positive button of the latest dialog.
     */
    private ReleaseTruckActivity release(String truckOrder, String lpn) {
        loggedIn("alice", "PDA01");
        ReleaseTruckActivity a = start(ReleaseTruckActivity.class);
        scan(a, R.id.release_Truck_order, truckOrder);
        scan(a, R.id.release_LPN, lpn);
        a.findViewById(R.id.release_Btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return a;
    }

    @Test
    public void releasesALoadedTruck() {
        release("T241204009", "LPN-4009");
        waitForToast("T241204009 已放行");
        assertEquals("Released", Db.value("SELECT Status FROM TruckOrders WHERE TruckOrder = 'T241204009'"));
        assertEquals("alice", Db.value("SELECT ReleasedBy FROM TruckOrders WHERE TruckOrder = 'T241204009'"));
    }

    @Test
    public void refusesAWrongLpnATruckStillLoadingAndEmptyFields() {
        release("T241204009", "LPN-5001");
        waitForToast("裝車單 T241204009 不存在或 LPN 不符");
        // An order that is still loading is refused for its loading state, even though its LPN is
        // empty.
        release("T241205001", "");
        waitForToast("尚未裝車完成");
        release("", "");
        waitForToast("TruckOrder and LPN can't for empty");
        // After the three refusals the loaded truck keeps its Loaded status.
        assertEquals("Loaded", Db.value("SELECT Status FROM TruckOrders WHERE TruckOrder = 'T241204009'"));
    }
}
