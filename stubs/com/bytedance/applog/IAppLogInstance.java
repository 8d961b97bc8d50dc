/*
 * Stand-in for AppLog's instance API (AppLog SDK, not served by any registry).
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public interface IAppLogInstance {
    void init(Context context, InitConfig config);

    void setEncryptAndCompress(boolean enable);

    void setHeaderInfo(String key, Object value);

    void setOaidObserver(IOaidObserver observer);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onEventV3(String event, JSONObject params);

    void flush();
}
