/*
 * Follows each screen change as Android would: it takes the intent the current activity started
 * and builds the next activity from it, so extras pass along. On the loading screen it checks that
 * the user and device are shown. It then checks that a bad truck number is refused, and that a
 * valid order opens an operation row which a special scan ends.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.zentarel.newmodule.NewMainActivity;
import com.zentarel.newmodule.ShippingActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Shippingzc;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A new user logs in at the launcher, walks to the Shipping menu and loads a truck there. */
public class ShippingMenuWalkTest extends ShippingScreenTestBase {

    /**
     * Fails if the started screen is not the expected class; building from the intent keeps its
     * extras.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent i = waitForStarted(from);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(expected, i).setup().get();
    }

    @Test
    public void fromTheLauncherToLoadingATruck() {
        NewMainActivity main = logInFromLauncher("alice", "pw1", "PDA01");
        main.findViewById(R.id.ll_shipping).performClick();
        ShippingActivity menu = next(main, ShippingActivity.class);
        ViewGroup tiles = (ViewGroup) menu.findViewById(R.id.menu_tiles);
        // Clicks every tile tagged with the Shippingzc class name.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (Shippingzc.class.getName().equals(tiles.getChildAt(i).getTag())) {
                tiles.getChildAt(i).performClick();
            }
        }
        Shippingzc zc = next(menu, Shippingzc.class);
        assertEquals("alice", text(zc, R.id.receiving_scan_user));
        assertEquals("PDA01", text(zc, R.id.receiving_scan_device));
        scan(zc, R.id.orderno_binno_boxno_edit, "ZZ123");
        waitForDialog("無效的TruckNo");
        dismissLatest();
        scan(zc, R.id.orderno_binno_boxno_edit, "D261212001");
        // With ended set to "", operations asks for rows whose EndTime IS NULL. So 1 means exactly
        // one open PDALoading row for alice on this order.
        waitFor("loading started", () -> operations("PDALoading", "D261212001", "").equals("1"));
        // The operationend scan closes the loading, and the toast confirms it.
        scan(zc, R.id.orderno_binno_boxno_edit, "operationend");
        waitForToast("D261212001 裝車完成");
    }
}
