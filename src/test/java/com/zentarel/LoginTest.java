package com.zentarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.zentarel.newmodule.NewMainActivity;
import com.zentarel.newpda.LoginActivity;
import com.zentarel.newpda.NewLoginActivity;
import com.zentarel.newpda.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private static List<ResolveInfo> launchers() {
        // Asks for the activities in this package that handle MAIN with the LAUNCHER category; the
        // assertions below depend on the order the package manager returns.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
        return context().getPackageManager().queryIntentActivities(main, 0);
    }

    @Test
    public void launcherStartsNewLoginWithItsFields() {
        // The launch intent names the first launcher, which must be NewLoginActivity.
        Intent start = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(NewLoginActivity.class.getName(), start.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(NewLoginActivity.class, start).setup().get();
        // isShown holds only when the view and all its ancestors are visible.
        assertTrue(a.findViewById(R.id.login_username).isShown());
        assertTrue(a.findViewById(R.id.login_password).isShown());
        assertTrue(a.findViewById(R.id.login_device).isShown());
    }

    @Test
    public void bothLoginsAreLaunchers() {
        List<ResolveInfo> launchers = launchers();
        assertEquals(2, launchers.size());
        assertEquals(NewLoginActivity.class.getName(), launchers.get(0).activityInfo.name);
        assertEquals(LoginActivity.class.getName(), launchers.get(1).activityInfo.name);
    }

    @Test
    public void newLoginSavesUserAndDeviceAndOpensMainMenu() {
        NewLoginActivity a = start(NewLoginActivity.class);
        type(a, R.id.login_username, "alice");
        type(a, R.id.login_password, "pw1");
        type(a, R.id.login_device, "PDA01");
        a.findViewById(R.id.login_btn_submit).performClick();
        // The click starts a request on a worker thread; waitForStarted runs the main looper until
        // the reply has made the screen start the next activity.
        Intent next = waitForStarted(a);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences user = context().getSharedPreferences("User", Context.MODE_PRIVATE);
        assertEquals("alice", user.getString("UserName", null));
        assertEquals("PDA01", user.getString("Device", null));
        assertEquals("pw1", user.getString("PassWord", null));
    }

    @Test
    public void newLoginWithWrongPasswordOrInactiveDeviceShowsServerMessageAndStays() {
        NewLoginActivity a = start(NewLoginActivity.class);
        type(a, R.id.login_username, "alice");
        type(a, R.id.login_password, "wrong");
        type(a, R.id.login_device, "PDA01");
        a.findViewById(R.id.login_btn_submit).performClick();
        waitForToast("用戶名或密碼錯誤");
        type(a, R.id.login_password, "pw1");
        type(a, R.id.login_device, "PDA09");
        a.findViewById(R.id.login_btn_submit).performClick();
        waitForToast("設備 PDA09 未登記或已停用");
        // Staying means the activity is not finishing and started nothing.
        assertFalse(a.isFinishing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void newLoginEmptyFieldsShowTheirOwnText() {
        NewLoginActivity a = start(NewLoginActivity.class);
        // No waiting is done here: the empty-field checks run inside the click, one field per tap,
        // in the order user, password, device.
        a.findViewById(R.id.login_btn_submit).performClick();
        assertEquals(a.getString(R.string.isuser), ShadowToast.getTextOfLatestToast());
        type(a, R.id.login_username, "alice");
        a.findViewById(R.id.login_btn_submit).performClick();
        assertEquals(a.getString(R.string.ispass), ShadowToast.getTextOfLatestToast());
        type(a, R.id.login_password, "pw1");
        a.findViewById(R.id.login_btn_submit).performClick();
        // The device message is literal text, not a string resource.
        assertEquals("設備不允許爲空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginSavesPermissionsAndOpensMainMenu() {
        // The older login has no device field; its reply makes the screen save HubCode under
        // "User" and the permission string in the "PERMISSIONS" preferences.
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.login_username, "bob");
        type(a, R.id.login_password, "pw2");
        a.findViewById(R.id.login_btn_submit).performClick();
        Intent next = waitForStarted(a);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SZX", context().getSharedPreferences("User", Context.MODE_PRIVATE).getString("HubCode", null));
        assertEquals("MN008001001", context().getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE).getString("permission", null));
    }

    @Test
    public void loginWithEmptyUserOrWrongPasswordStays() {
        LoginActivity a = start(LoginActivity.class);
        // The empty user name is rejected at once, before any request, while the wrong password
        // needs the server's answer, so only that case waits.
        a.findViewById(R.id.login_btn_submit).performClick();
        assertEquals(a.getString(R.string.isuser), ShadowToast.getTextOfLatestToast());
        type(a, R.id.login_username, "bob");
        type(a, R.id.login_password, "nope");
        a.findViewById(R.id.login_btn_submit).performClick();
        waitForToast("用戶名或密碼錯誤");
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
