/*
 * Stand-in for the KuaiShou monitor SDK's TurboAgent (com.kwai.monitor.log, not served by any
 * registry): records each call with android.util.Log and sends nothing.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

/**
 * Every method only writes its name and argument to the Android log under the tag TurboAgent, and
 * init stores nothing, so no call depends on another call or on their order.
 */
public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPassKeyGameCard() {
        Log.i(TAG, "onPassKeyGameCard");
    }

    public static void onPagePause(Activity activity) {
        Log.i(TAG, "onPagePause " + activity);
    }

    public static void onPageResume(Activity activity) {
        Log.i(TAG, "onPageResume " + activity);
    }

    public static void onVipLevelUp(int level) {
        Log.i(TAG, "onVipLevelUp " + level);
    }

    public static void onOrderSubmit(double money) {
        Log.i(TAG, "onOrderSubmit " + money);
    }

    public static void onOrderPayed(double money) {
        Log.i(TAG, "onOrderPayed " + money);
    }

    public static void onPay(double money) {
        Log.i(TAG, "onPay " + money);
    }

    public static void onGameUpgradeRole(int level) {
        Log.i(TAG, "onGameUpgradeRole " + level);
    }
}
