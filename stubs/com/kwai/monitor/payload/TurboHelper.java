/*
 * Stand-in for the KuaiShou monitor SDK's payload reader TurboHelper (com.kwai.monitor.payload,
 * not served by any registry). No KuaiShou channel payload is written into this app, so there is
 * no channel: null.
 */
package com.kwai.monitor.payload;

import android.content.Context;
import android.util.Log;

public class TurboHelper {

    public static String getChannel(Context context) {
        Log.i("TurboHelper", "getChannel: no channel payload");
        return null;
    }
}
