package com.zentarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.zentarel.newmodule.NewMainActivity;
import com.zentarel.newpda.NewLoginActivity;
import com.zentarel.newpda.R;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.Db;
import standin.WarehouseServer;

/**
 * Runs the app under Robolectric against the warehouse server stand-in, started once per JVM on a
 * free port with the JVM's HTTP proxy pointed at it; its data is loaded anew before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static WarehouseServer server;

    @Before
    public void startStandIn() throws IOException {
        synchronized (AppTestBase.class) {
            if (server == null) {
                server = WarehouseServer.startAsProxy();
            }
        }
        Db.reset();
        Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
    }

    /** Lets the requests that a test's screens still have under way answer within that test, so no answer reaches the next one. */
    @After
    public void letRequestsAnswer() {
        answered();
    }

    /** Waits (up to 10 s) until the screens' requests under way have answered and the answers are handled. */
    protected static void answered() {
        long until = System.currentTimeMillis() + 10000;
        do {
            while (System.currentTimeMillis() < until && requesting()) {
                LockSupport.parkNanos(10_000_000);
            }
            idle();
        } while (System.currentTimeMillis() < until && requesting());
    }

    /** Whether a thread other than the test's runs the app's code outside an idle message loop. */
    private static boolean requesting() {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey() != Thread.currentThread()
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.zentarel.") || f.getClassName().startsWith("com.belrivan."))
                && Arrays.stream(e.getValue()).noneMatch(f -> f.getClassName().equals("android.os.MessageQueue")));
    }

    /** The device's default alarm and ringtone sounds, which the screens play on a result or a message. */
    @Before
    public void deviceSounds() {
        for (int type : new int[] {RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_RINGTONE}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), RingtoneManager.getDefaultUri(type)),
                    new ShadowMediaPlayer.MediaInfo());
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves what NewLoginActivity saves for a logged-in user. */
    protected static void loggedIn(String user, String device) {
        context().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                .putString("UserName", user).putString("Device", device).putString("PassWord", "pw").commit();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(context(), cls)).setup().get();
    }

    /** Opens the main menu from this intent and waits for its two badges, as a user sees it ready. */
    protected static NewMainActivity mainMenu(Intent intent) {
        NewMainActivity a = Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
        waitFor("the main menu's badges", () -> badge(a, R.id.ll_abnormal) != null && badge(a, R.id.ll_dbsx) != null);
        return a;
    }

    /** Starts the app from its launcher, logs the user in on NewLoginActivity and opens the main menu it starts. */
    protected static NewMainActivity logInFromLauncher(String user, String password, String device) {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, launch).setup().get();
        type(login, R.id.login_username, user);
        type(login, R.id.login_password, password);
        type(login, R.id.login_device, device);
        login.findViewById(R.id.login_btn_submit).performClick();
        return mainMenu(waitForStarted(login));
    }

    /** Opens an area menu, taps the screen's tile and starts the screen from the intent the tile sent. */
    protected static <T extends Activity> T fromMenu(Class<? extends Activity> menu, Class<T> screen) {
        Activity hub = start(menu);
        ViewGroup tiles = (ViewGroup) hub.findViewById(R.id.menu_tiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (screen.getName().equals(tiles.getChildAt(i).getTag())) {
                tiles.getChildAt(i).performClick();
                Intent next = waitForStarted(hub);
                assertEquals(screen.getName(), next.getComponent().getClassName());
                return Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        throw new AssertionError("no tile for " + screen.getName() + " in " + menu.getSimpleName());
    }

    /** The text of the badge shown on a view, or null. */
    protected static String badge(Activity a, int id) {
        ViewGroup wrapper = (ViewGroup) a.findViewById(id).getParent();
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            View v = wrapper.getChildAt(i);
            if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) {
                return ((BadgeView) v).getText().toString();
            }
        }
        return null;
    }

    /** Lets the main thread handle what is queued (a dialog button's click, a picked date). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (worker threads answer meanwhile), or fails after 30 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until a toast with this text shows. */
    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Waits until a message dialog (showNormalDialog) shows this text, and returns it. */
    protected static AlertDialog waitForDialog(String message) {
        waitFor("dialog " + message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Lets the screen handle replies that change nothing visible (e.g. an equipment loan), as a user's pause would. */
    protected static void settle() {
        long until = System.currentTimeMillis() + 500;
        waitFor("a pause", () -> System.currentTimeMillis() > until);
    }

    /** Waits until the activity started this one next, and returns that intent. */
    protected static Intent waitForStarted(Activity from) {
        waitFor("a screen to start from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Writes the photo where the camera intent asks for it, through the media URI as a camera does. */
    protected static void photograph(Intent camera, byte[] jpeg) throws IOException {
        try (OutputStream out = context().getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg);
        }
    }

    /** The camera writes a picture this wide where the intent asks and reports the shot; gives its bytes. */
    protected static byte[] takePicture(Activity a, Intent camera, int width) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try {
            photograph(camera, jpeg.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        return jpeg.toByteArray();
    }

    /** Deletes a folder of photos that a screen wrote, with the photos in it. */
    protected static void removeFolder(File folder) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        folder.delete();
    }

    /** Types the text into a field and presses Enter on it, as a scanner does. */
    protected static void scan(Activity a, int id, String text) {
        EditText edit = (EditText) a.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The rows a list shows (each row's visible texts joined by spaces). */
    protected static List<String> rows(Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(String.join(" ", visibleTexts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    protected static Object value(String sql, Object... params) {
        return Db.value(sql, params);
    }

    /** The texts of the visible text views of a view tree. */
    public static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(visibleTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
