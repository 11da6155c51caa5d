/*
 * Checks that two screens open from their menus: the high-rack screen from the Receiving menu,
 * recognised by its title text, and the abnormal screen from the Others menu, recognised by its
 * visible name and password fields and its unlock text.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertTrue;

import com.zentarel.newmodule.OthersActivity;
import com.zentarel.newpda.AbnormalActivity;
import com.zentarel.newpda.Hight_PalletActivity;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Hight_PalletActivityTest extends ReceivingScreenTestBase {

    @Test
    public void highRackScreenOpensFromTheMenuWithItsTitle() {
        Hight_PalletActivity a = fromReceivingMenu(Hight_PalletActivity.class);
        assertTrue(visibleTexts(a.getWindow().getDecorView()).contains("上揀高架"));
    }

    @Test
    public void abnormalScreenOpensFromTheOthersMenuWithItsUnlockFields() {
        OthersActivity menu = start(OthersActivity.class);
        // The tile is looked up by its tag, the target activity's class name, and the Intent it
        // starts is replayed into a real activity.
        menu.findViewById(R.id.menu_tiles).findViewWithTag(AbnormalActivity.class.getName()).performClick();
        AbnormalActivity a = Robolectric.buildActivity(AbnormalActivity.class, waitForStarted(menu)).setup().get();
        assertTrue(a.findViewById(R.id.abnormal_name).isShown());
        assertTrue(a.findViewById(R.id.abnormal_pass).isShown());
        assertTrue(visibleTexts(a.getWindow().getDecorView()).contains("解鎖"));
    }
}
