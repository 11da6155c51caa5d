/*
 * Tests the put-away screen reached from FirstActivity: scanning a package lists its receiving's
 * packages, scanning a bin binds the package and leaves one fewer, and binding the last one
 * empties the list. The second test checks that a bin before a package, an unknown package, an
 * unknown bin and another receiving's package are each refused, and that no package gets a
 * put-away user. fromFirstMenu copies the user's menu codes into the permission preferences before
 * starting FirstActivity.
 */
package com.zentarel.receiving;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.zentarel.newpda.FirstActivity;
import com.zentarel.newpda.PutawayActivity;
import com.zentarel.newpda.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Db;

public class PutawayActivityTest extends ReceivingScreenTestBase {

    /** Comes from FirstActivity's put-away button, as LoginActivity's permission codes allow. */
    static PutawayActivity fromFirstMenu() {
        loggedIn("alice", "PDA01");
        // commit writes the preferences synchronously, so the codes are in place before
        // FirstActivity is started and reads them.
        context().getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE).edit()
                .putString("permission", Db.value("SELECT MenuCodeList FROM Users WHERE UserName = 'alice'").toString()).commit();
        FirstActivity menu = start(FirstActivity.class);
        menu.findViewById(R.id.Putaway).performClick();
        Intent next = waitForStarted(menu);
        assertEquals(PutawayActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PutawayActivity.class, next).setup().get();
    }

    static int listed(PutawayActivity a) {
        return ((ListView) a.findViewById(R.id.putaway_listview)).getAdapter().getCount();
    }

    @Test
    public void scanAPackageSeeItsReceivingsPackagesAndBindThemToBins() {
        PutawayActivity a = fromFirstMenu();
        scan(a, R.id.putaway_pkg, "PKG43001");
        waitFor("the receiving's packages", () -> listed(a) == 2);
        scan(a, R.id.putaway_binno, "R-01-01");
        waitForToast("綁定成功，剩餘 1 箱");
        assertEquals("", text(a, R.id.putaway_pkg));
        // Filtering on PutawayBy shows the binding was recorded for the logged-in user, not merely
        // that a bin was set.
        assertEquals("R-01-01", Db.value("SELECT BinNo FROM RcvPackages WHERE PackageID = 'PKG43001' AND PutawayBy = 'alice'"));
        a.findViewById(R.id.putaway_refresh).performClick();
        waitFor("one left", () -> listed(a) == 1);

        scan(a, R.id.putaway_pkg, "PKG43002");
        // Focus must reach the bin field before it is scanned, so the second scan goes to the
        // field that expects it.
        waitForFocus(a, R.id.putaway_binno);
        scan(a, R.id.putaway_binno, "R-01-02");
        waitForToast("收貨單 RXT24121103 已全部上架");
        assertEquals(0, listed(a));
        assertEquals("R-01-02", Db.value("SELECT BinNo FROM RcvPackages WHERE PackageID = 'PKG43002'"));
    }

    @Test
    public void binFirstUnknownPackageUnknownBinAndOtherReceivingsPackageAreRefused() {
        PutawayActivity a = fromFirstMenu();
        scan(a, R.id.putaway_binno, "R-01-01");
        waitForToast("please Scan PKG_ID");
        scan(a, R.id.putaway_pkg, "PKG99999");
        waitForToast("箱號 PKG99999 不存在");
        scan(a, R.id.putaway_pkg, "PKG43001");
        waitFor("the receiving's packages", () -> listed(a) == 2);
        scan(a, R.id.putaway_binno, "Z-99-99");
        waitForToast("儲位 Z-99-99 不存在");
        assertEquals("", text(a, R.id.putaway_binno));
        scan(a, R.id.putaway_pkg, "PKG41002");
        waitForToast("箱號 PKG41002 不屬於 RXT24121103");
        // None of the four refused scans may write: the count of rows with a put-away user stays
        // 0.
        assertEquals(0L, ((Number) Db.value("SELECT COUNT(*) FROM RcvPackages WHERE PutawayBy IS NOT NULL")).longValue());
    }
}
