// Stand-in for the JPush push-service SDK's JPushInterface. The real SDK (a native push service
// with its own servers and .so libraries) can't be had from any registry, so this does no push at
// all: it only records the calls and logs them.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static volatile boolean debugMode;
    private static volatile boolean initialized;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Log.d(TAG, "setDebugMode(" + debug + ") - push stand-in, no push service");
    }

    /**
     * Unlike the real SDK, this starts no push service; it only sets a flag.
     */
    public static void init(Context context) {
        initialized = true;
        if (debugMode) {
            Log.d(TAG, "init() - push stand-in, no push service is started");
        }
    }
}
