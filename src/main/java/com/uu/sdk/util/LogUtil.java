/*
 * Logcat wrappers for the SDK's own messages under the "UUSDK" tag. Each call checks
 * UUConstant.debugLogEnabled, so changing the flag takes effect on the next message.
 */
package com.uu.sdk.util;

import android.util.Log;

import com.uu.sdk.constant.UUConstant;

/**
 * All output is suppressed until UUConstant.debugLogEnabled is true. Earlier messages are dropped,
 * not buffered.
 */
public class LogUtil {
    private static String tag = "UUSDK";

    public static void logDebug(String s){
        if(UUConstant.debugLogEnabled){
            Log.d(tag,s);
        }
    }

    public static void logError(String error){
        if(UUConstant.debugLogEnabled) {
            Log.e(tag, error);
        }
    }

    public static void logWarning(String warn){
        if(UUConstant.debugLogEnabled) {
            Log.w(tag, warn);
        }
    }

    /**
     * The tag parameter shadows the field, so LogUtil.tag names the base tag; for example, tag
     * "Net" logs under "UUSDKNet".
     */
    public static void logDebugTagged(String tag,String info){
        if(UUConstant.debugLogEnabled){
            Log.d(LogUtil.tag+tag,info);
        }
    }

    public static void logErrorTagged(String tag,String info){
        if(UUConstant.debugLogEnabled){
            Log.e(LogUtil.tag+tag,info);
        }
    }

    public static void logWarningTagged(String tag,String info){
        if(UUConstant.debugLogEnabled){
            Log.w(LogUtil.tag+tag,info);
        }
    }
}
