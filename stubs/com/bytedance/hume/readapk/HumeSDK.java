/*
 * Stand-in for the Hume channel reader (com.bytedance.hume.readapk.HumeSDK, not served by any
 * registry). No Hume channel is written into this app, so the channel is null.
 */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

public class HumeSDK {

    public static String getChannel(Context context) {
        Log.i("HumeSDK", "getChannel: no channel");
        return null;
    }

    public static String getVersion() {
        return "1.0.0";
    }
}
