/*
 * Logcat wrappers for dependency logging under the "UUSDK-DEP-SDK" tag; the tagged variants append
 * a suffix to it. Output is gated by a flag read from SDKSpUtil.isDepLogEnabled on the first log
 * call and cached in depFlag as "true" or "false".
 */
package com.uu.sdk.util;

import android.util.Log;

import com.uu.sdk.util.sp.SDKSpUtil;

public class LogDepUtil {
    private static String tag = "UUSDK-DEP-SDK";

    /**
     * Public, so other code can set it directly. Null means it has not been read yet, and any
     * value other than "true" turns logging off.
     */
    public static String depFlag;

    private static boolean isDepEnabled(){
        if(depFlag == null){
            depFlag = String.valueOf(SDKSpUtil.isDepLogEnabled());
        }
        // After the first call the cached string is reused, so a later change in SDKSpUtil has no
        // effect unless depFlag is reset to null.
        return "true".equals(depFlag);
    }

    public static void logError(String error){
        if(isDepEnabled()){
            Log.e(tag,error);
        }
    }

    public static void logWarning(String warn){
        if(isDepEnabled()){
            Log.w(tag,warn);
        }
    }

    public static void logErrorTagged(String tag1,String error){
        if(isDepEnabled()){
            Log.e(tag+ tag1,error);
        }
    }

    public static void logWarningTagged(String tag1,String warn){
        if(isDepEnabled()){
            Log.w(tag+tag1,warn);
        }
    }


    public static void logDebug(String s){
        if(isDepEnabled()){
            Log.d(tag,s);
        }
    }

    public static void logDebugTagged(String tag1,String error){
        if(isDepEnabled()){
            Log.d(tag+ tag1,error);
        }
    }
}
