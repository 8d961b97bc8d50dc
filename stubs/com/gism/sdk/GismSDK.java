/*
 * Stand-in for UC's Gism SDK entry (com.gism.sdk.GismSDK, not served by any registry): records each
 * call with android.util.Log and sends nothing. Obfuscated names as the callers write them:
 * a(config) init, a(event) report, b() app stop, c() app launch.
 */
package com.gism.sdk;

import android.util.Log;

public class GismSDK {
    private static final String TAG = "GismSDK";

    public static void a(GismConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void a(GismEvent event) {
        Log.i(TAG, "event " + event);
    }

    public static void b() {
        Log.i(TAG, "onExitApp");
    }

    public static void c() {
        Log.i(TAG, "onLaunchApp");
    }
}
