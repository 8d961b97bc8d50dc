package com.uu.sdk.util;

import android.util.Log;

import com.uu.sdk.constant.UUConstant;

/**
 * All output is suppressed until UUConstant.sdkInitialized is true. Earlier messages are dropped,
 * not buffered.
 */
public class LogUtil {
    private static String tag = "UUSDK";

    public static void logDebug(String s){
        if(UUConstant.sdkInitialized){
            Log.d(tag,s);
        }
    }

    public static void logError(String error){
        if(UUConstant.sdkInitialized) {
            Log.e(tag, error);
        }
    }

    public static void logWarning(String warn){
        if(UUConstant.sdkInitialized) {
            Log.w(tag, warn);
        }
    }

    public static void logDebugTagged(String tag,String info){
        if(UUConstant.sdkInitialized){
            // The parameter shadows the field, so the prefix is read as LogUtil.tag. "Pay" gives
            // the tag "UUSDKPay".
            Log.d(LogUtil.tag+tag,info);
        }
    }

    public static void logErrorTagged(String tag,String info){
        if(UUConstant.sdkInitialized){
            Log.e(LogUtil.tag+tag,info);
        }
    }

    public static void logWarningTagged(String tag,String info){
        if(UUConstant.sdkInitialized){
            Log.w(LogUtil.tag+tag,info);
        }
    }
}
