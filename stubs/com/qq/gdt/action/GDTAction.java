/*
 * Stand-in for the GDT (Tencent ads) action SDK's GDTAction (com.qq.gdt.action, not served by any
 * registry): records each call with android.util.Log and sends nothing.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String appSecretKey, String channelId) {
        Log.i(TAG, "init " + userActionSetId + " channel " + channelId);
    }

    public static void logAction(String actionType) {
        Log.i(TAG, "logAction " + actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        Log.i(TAG, "logAction " + actionType + " " + actionParam);
    }
}
