/*
 * Checks the two Shipping menu screens that only show a layout. Each tile is found by a tag equal
 * to its target class name and must start that class. Each screen, built directly, must show its
 * title text.
 */
package com.zentarel.shipping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.ShippingActivity;
import com.zentarel.newpda.Combine_PalletsActivitys;
import com.zentarel.newpda.Load_TruckActivitys;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShippingHubTilesTest extends AppTestBase {

    /** The layout-only screens open from their tiles and show their layouts. */
    @Test
    public void theLayoutScreensOpenFromTheShippingMenu() {
        ShippingActivity hub = start(ShippingActivity.class);
        ViewGroup tiles = (ViewGroup) hub.findViewById(R.id.menu_tiles);
        for (Class<?> cls : new Class<?>[] {Load_TruckActivitys.class, Combine_PalletsActivitys.class}) {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                // Tiles are matched by tag rather than by position.
                if (cls.getName().equals(tiles.getChildAt(i).getTag())) {
                    tiles.getChildAt(i).performClick();
                }
            }
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass checks
            // only the start caused by its own click. If no tile matched, nothing was started and
            // this line fails.
            assertEquals(cls.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        Load_TruckActivitys load = Robolectric.buildActivity(Load_TruckActivitys.class).setup().get();
        assertEquals("裝車", text(load, R.id.title));
        Combine_PalletsActivitys combine = Robolectric.buildActivity(Combine_PalletsActivitys.class).setup().get();
        // The title is read as the first visible text in the window, not through a view id.
        assertEquals("捆板", visibleTexts(combine.getWindow().getDecorView()).get(0));
    }
}
