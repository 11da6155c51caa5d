/*
 * Drives the Receiving menu's tile into the collect-goods screen under Robolectric, checks its
 * three unread-count badges against the database, then clicks two of its tiles and checks which
 * screens they would start and with which extras. The badges helper collects numeric texts from
 * the view tree, and the test polls it because the counts are not yet on screen when setup
 * returns.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.CollectGoodsActivity;
import com.zentarel.newmodule.ReceivingActivity;
import com.zentarel.newpda.R;
import com.zentarel.newpda.Receiving_GeneralActivity;
import com.zentarel.newpda.Receiving_ScanActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Db;

public class CollectGoodsActivityTest extends AppTestBase {

    /** The badge numbers on the tiles, in screen order (Express, Air, Truck). */
    static List<String> badges(View root) {
        List<String> out = new ArrayList<>();
        for (String t : visibleTexts(root)) {
            // Only texts made wholly of digits count, so titles and labels are skipped, and so is
            // an empty badge, since "" does not match \d+; this is why the test waits until
            // exactly three are found.
            if (t.matches("\\d+")) {
                out.add(t);
            }
        }
        return out;
    }

    @Test
    public void receivingMenuOpensCollectGoodsWithUnreadBadgesAndItsTilesOpenTheLists() {
        loggedIn("alice", "PDA01");
        ReceivingActivity menu = start(ReceivingActivity.class);
        // The tile is found by its tag, which is the target activity's class name, and the Intent
        // it starts is then replayed into a real activity.
        menu.findViewById(R.id.menu_tiles).findViewWithTag(CollectGoodsActivity.class.getName()).performClick();
        Intent i = waitForStarted(menu);
        assertEquals(CollectGoodsActivity.class.getName(), i.getComponent().getClassName());
        CollectGoodsActivity a = Robolectric.buildActivity(CollectGoodsActivity.class, i).setup().get();
        View root = a.findViewById(R.id.title).getRootView();
        // The Truck count is read from the same table rather than fixed, so extra unread Truck
        // rows don't break the test; Express and Air are expected at 1 each.
        String truck = String.valueOf(Db.value("SELECT COUNT(*) FROM Receivings WHERE RcvType = 'Truck' AND ReadFlag = 'N'"));
        waitFor("badges", () -> badges(root).size() == 3);
        assertEquals(Arrays.asList("1", "1", truck), badges(root));

        a.findViewById(R.id.ll_kysh).performClick();
        Intent air = waitForStarted(a);
        assertEquals(Receiving_GeneralActivity.class.getName(), air.getComponent().getClassName());
        assertEquals("Air", air.getStringExtra("Type"));
        a.findViewById(R.id.ll_receivingscan).performClick();
        Intent scan = waitForStarted(a);
        assertEquals(Receiving_ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("CollectGoodsActivity", scan.getStringExtra("Tag"));
    }
}
