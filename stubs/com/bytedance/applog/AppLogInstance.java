/*
 * Stand-in for one AppLog analytics instance (AppLog SDK, not served by any registry).
 * It uploads nothing: it records what it is given, logs it through the log processors and
 * publishes it on the EventBus as JSON (topics in EventBus) for the devtools. Encryption and the
 * OAID observer belong to uploads, so they are taken and not kept.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.log.EventBus;
import com.bytedance.applog.log.LogInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

class AppLogInstance implements IAppLogInstance {
    private final JSONObject header = new JSONObject();
    private InitConfig config;
    private int eventIndex;

    @Override
    public synchronized void init(Context context, InitConfig config) {
        if (this.config != null) {
            return;
        }
        this.config = config;
        put(header, "aid", config.getAppId());
        put(header, "channel", config.getChannel());
        put(header, "app_name", config.getAppName());
        log(3, "AppLog init, channel " + config.getChannel());
        JSONObject session = new JSONObject();
        put(session, "appId", config.getAppId());
        put(session, "header", header);
        EventBus.global.publish(EventBus.TOPIC_SESSION, session);
    }

    @Override
    public void setEncryptAndCompress(boolean enable) {
    }

    @Override
    public synchronized void setHeaderInfo(String key, Object value) {
        put(header, key, value);
    }

    @Override
    public void setOaidObserver(IOaidObserver observer) {
    }

    @Override
    public void onResume(Activity activity) {
        log(2, "onResume " + activity.getClass().getName());
    }

    @Override
    public void onPause(Activity activity) {
        log(2, "onPause " + activity.getClass().getName());
    }

    @Override
    public synchronized void onEventV3(String event, JSONObject params) {
        if (config == null) {
            return;
        }
        JSONObject data = new JSONObject();
        put(data, "event", event);
        put(data, "params", params == null ? new JSONObject() : params);
        put(data, "local_time_ms", System.currentTimeMillis());
        put(data, "tea_event_index", ++eventIndex);
        JSONObject published = new JSONObject();
        put(published, "appId", config.getAppId());
        put(published, "type", "EVENT_V3");
        put(published, "id", UUID.randomUUID().toString());
        put(published, "data", data);
        log(3, "onEventV3 " + data);
        EventBus.global.publish(EventBus.TOPIC_EVENT, published);
    }

    @Override
    public void flush() {
        log(3, "flush");
    }

    private void log(int level, String message) {
        if (config == null) {
            return;
        }
        if (config.getLogger() != null && config.isLogEnable()) {
            config.getLogger().log(message, null);
        }
        LogInfo.dispatch(new LogInfo(config.getAppId(), level, 0, message, null));
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
