package com.zentarel.special;

import android.app.Activity;

import com.zentarel.AppTestBase;
import com.zentarel.newmodule.SpecialActivity;

/** What the special-customer screens' tests share: coming from the Special customers menu. */
public abstract class SpecialTestBase extends AppTestBase {

    /** Taps the screen's tile in the Special customers menu and starts the screen it opens. */
    protected static <T extends Activity> T fromHub(Class<T> screen) {
        // Every special-customer screen is reached through SpecialActivity, so tests start it as a
        // user would.
        return fromMenu(SpecialActivity.class, screen);
    }
}
