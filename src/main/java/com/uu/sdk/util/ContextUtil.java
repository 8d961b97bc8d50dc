package com.uu.sdk.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtil {
    private static Context mContext;

    public static Context getContext(){
        return mContext;
    }


    /**
     * Keeps the activity's application context statically; getContext returns null until this has
     * been called.
     */
    public static void setContext(Activity activity){
        ContextUtil.mContext = activity.getApplicationContext();
    }

}
