/*
 * Stand-in for one AppLog analytics instance (AppLog SDK, not served by any registry).
 * It records what it is given, logs it through the log processors and publishes it on the EventBus
 * as JSON (topics in EventBus) for the devtools. Its uploads make no network call: the events
 * collected since the last upload go to the stand-in's own collector as one batch, a second after
 * the first of them (one post on the main looper; at once on flush), and the batch's request, the
 * collector's answer (200, accepted, nothing blocked) and the upload result are published.
 * Encryption and the OAID observer belong to real uploads, so they are taken and not kept.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.applog.log.EventBus;
import com.bytedance.applog.log.LogInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

class AppLogInstance implements IAppLogInstance {
    private static final long UPLOAD_DELAY_MS = 1000;
    private static final String COLLECT_URL = "https://applog-stand-in.invalid/service/2/app_log/";
    private static final String COLLECTOR_ANSWER = "{\"e\":0,\"message\":\"success\",\"blocklist\":{\"v1\":[],\"v3\":[]}}";
    private final JSONObject header = new JSONObject();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable upload = this::upload;
    private InitConfig config;
    private int eventIndex;
    private JSONArray batch = new JSONArray();
    private JSONArray batchIds = new JSONArray();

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
        batch.put(data);
        batchIds.put(published.optString("id"));
        if (batch.length() == 1) {
            handler.postDelayed(upload, UPLOAD_DELAY_MS);
        }
    }

    @Override
    public void flush() {
        log(3, "flush");
        upload();
    }

    private synchronized void upload() {
        handler.removeCallbacks(upload);
        if (batch.length() == 0) {
            return;
        }
        String nid = UUID.randomUUID().toString();
        JSONObject data = new JSONObject();
        put(data, "header", header);
        put(data, "event_v3", batch);
        JSONObject request = new JSONObject();
        put(request, "appId", config.getAppId());
        put(request, "nid", nid);
        put(request, "url", COLLECT_URL);
        put(request, "method", 1);
        JSONObject httpHeader = new JSONObject();
        put(httpHeader, "Content-Type", "application/json; charset=utf-8");
        put(request, "header", httpHeader);
        put(request, "data", data);
        EventBus.global.publish(EventBus.TOPIC_NET_REQUEST, request);
        JSONObject response = new JSONObject();
        put(response, "appId", config.getAppId());
        put(response, "nid", nid);
        put(response, "statusCode", 200);
        put(response, "responseString", COLLECTOR_ANSWER);
        EventBus.global.publish(EventBus.TOPIC_NET_RESPONSE, response);
        JSONObject result = new JSONObject();
        put(result, "appId", config.getAppId());
        put(result, "ids", batchIds);
        put(result, "result", "success");
        EventBus.global.publish(EventBus.TOPIC_UPLOAD, result);
        batch = new JSONArray();
        batchIds = new JSONArray();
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
