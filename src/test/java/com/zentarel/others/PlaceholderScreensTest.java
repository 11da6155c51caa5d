/*
 * Opens two screens from the Others menu and checks only that each shows its title somewhere among
 * its visible texts.
 */
package com.zentarel.others;

import static org.junit.Assert.assertTrue;

import com.zentarel.newpda.Batch_LocationActivitys;
import com.zentarel.newpda.MovingActivity;

import org.junit.Test;

public class PlaceholderScreensTest extends OthersTestBase {

    @Test
    public void movingAndTheMixedPalletLayoutOpenFromTheMenuWithTheirTitles() {
        MovingActivity m = fromOthersMenu(MovingActivity.class);
        assertTrue(visibleTexts(m.getWindow().getDecorView()).contains("移庫"));
        Batch_LocationActivitys b = fromOthersMenu(Batch_LocationActivitys.class);
        assertTrue(visibleTexts(b.getWindow().getDecorView()).contains("板混合成品入庫"));
    }
}
