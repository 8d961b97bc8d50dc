/*
 * Stand-in for AppLog's static API (AppLog SDK, not served by any registry): a default instance
 * plus factory for more. See AppLogInstance: it records and publishes, it uploads nothing.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

public final class AppLog {
    private static final IAppLogInstance defaultInstance = new AppLogInstance();

    private AppLog() {
    }

    public static IAppLogInstance getInstance() {
        return defaultInstance;
    }

    public static IAppLogInstance newInstance() {
        return new AppLogInstance();
    }

    public static void init(Context context, InitConfig config) {
        defaultInstance.init(context, config);
    }

    public static void setEncryptAndCompress(boolean enable) {
        defaultInstance.setEncryptAndCompress(enable);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        defaultInstance.setOaidObserver(observer);
    }

    public static void onResume(Activity activity) {
        defaultInstance.onResume(activity);
    }

    public static void onPause(Activity activity) {
        defaultInstance.onPause(activity);
    }
}
