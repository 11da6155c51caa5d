package com.zentarel;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: with the warehouse server stand-in running, Android (Robolectric)
 * starts the manifest's launcher activity, and this prints what its screen shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Null if the manifest declares no launcher, and the next line then fails.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so the printed texts are
        // what its first screen shows.
        Activity screen = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("=== " + screen.getClass().getName());
        for (String line : visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + line);
        }
    }
}
