/*
 * Stand-in for the BDConvert attribution SDK (not served by any registry): records the init call.
 */
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.IAppLogInstance;

public final class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, IAppLogInstance appLog) {
        Log.i("BDConvert", "init for " + context.getPackageName());
    }
}
