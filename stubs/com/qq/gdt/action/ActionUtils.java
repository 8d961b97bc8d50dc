/*
 * Stand-in for the GDT (Tencent ads) action SDK's ActionUtils (com.qq.gdt.action, not served by
 * any registry): records each call with android.util.Log and sends nothing.
 */
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {
    private static final String TAG = "GDTAction";

    public static void onLogin(String method, boolean isSuccess) {
        Log.i(TAG, "onLogin " + method + " " + isSuccess);
    }

    public static void onAddPaymentChannel(String channel, boolean isSuccess) {
        Log.i(TAG, "onAddPaymentChannel " + channel + " " + isSuccess);
    }
}
