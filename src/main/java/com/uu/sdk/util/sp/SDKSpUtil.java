/*
 * Static wrappers over one private SharedPreferences file, uu_sdk_sp, with a getter and setter per
 * key. Most methods go through getSp(), which uses AppUtil.getApplication(), so that Application
 * must be available before they run. The uuid pair takes a Context instead. Writes use apply, so
 * later reads in the process see them at once while the disk write happens in the background.
 */
package com.uu.sdk.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.uu.sdk.util.AppUtil;

/**
 * SDK 本地存储（SharedPreferences），默认使用 AppUtil 中的 Application
 */
public class SDKSpUtil {

    private static final String SP_NAME = "uu_sdk_sp";

    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_OAID_SOURCE = "oaid_source";
    private static final String KEY_REPORTED_BEHAVIORS = "reported_behaviors";
    private static final String KEY_USER_AGENT = "user_agent";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_LOG = "log_enabled";
    private static final String KEY_GAME_ACTION = "game_action_reported";
    private static final String KEY_NO_EXTEND = "no_extend";
    private static final String KEY_PRIVACY = "privacy_state";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Every no-argument accessor depends on AppUtil.getApplication() returning a usable Context.
     */
    private static SharedPreferences getSp() {
        return getSp(AppUtil.getApplication());
    }

    /**
     * apply updates memory immediately and writes to disk asynchronously without reporting
     * failure.
     */
    private static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static String getCachedChannelId() {
        // Returns an empty string when no channel was saved, unlike getDeviceId, which returns
        // null.
        return getSp().getString(KEY_CHANNEL_ID, "");
    }

    public static void saveChannelId(String channelId) {
        putString(KEY_CHANNEL_ID, channelId);
    }

    /**
     * 未保存过时返回 null
     */
    public static String getDeviceId() {
        return getSp().getString(KEY_DEVICE_ID, null);
    }

    public static void saveDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    public static String getImei() {
        return getSp().getString(KEY_IMEI, "");
    }

    public static void saveImei(String imei) {
        putString(KEY_IMEI, imei);
    }

    public static String getOaid() {
        return getSp().getString(KEY_OAID, "");
    }

    public static void saveOaid(String oaid) {
        putString(KEY_OAID, oaid);
    }

    public static int getOaidSource() {
        // Returns 0 until a source has been saved.
        return getSp().getInt(KEY_OAID_SOURCE, 0);
    }

    public static void saveOaidSource(int oaidSource) {
        // The int value is written directly because the shared helpers cover only strings and
        // booleans.
        getSp().edit().putInt(KEY_OAID_SOURCE, oaidSource).apply();
    }

    public static String getReportedBehaviors() {
        return getSp().getString(KEY_REPORTED_BEHAVIORS, "");
    }

    /**
     * The behaviors are stored as one string; any list format inside it belongs to the caller.
     */
    public static void saveReportedBehaviors(String behaviors) {
        putString(KEY_REPORTED_BEHAVIORS, behaviors);
    }

    public static String getUserAgent() {
        return getSp().getString(KEY_USER_AGENT, "");
    }

    public static void saveUserAgent(String userAgent) {
        putString(KEY_USER_AGENT, userAgent);
    }

    /**
     * Reads through the given Context rather than AppUtil's Application, so it works wherever a
     * Context is at hand.
     */
    public static String getUuid(Context context) {
        return getSp(context).getString(KEY_UUID, "");
    }

    public static void saveUuid(String uuid, Context context) {
        getSp(context).edit().putString(KEY_UUID, uuid).apply();
    }

    /**
     * 插件下发的日志开关（2018），LogDepUtil 读取
     */
    public static void setLogEnabled(boolean enabled) {
        // Writes the same key that isDepLogEnabled reads, which returns false until this is
        // called.
        putBoolean(KEY_LOG, enabled);
    }

    public static boolean isDepLogEnabled() {
        return getSp().getBoolean(KEY_LOG, false);
    }

    /**
     * Returns false until setGameActionReported(true) has run.
     */
    public static boolean isGameActionReported() {
        return getSp().getBoolean(KEY_GAME_ACTION, false);
    }

    public static void setGameActionReported(boolean reported) {
        putBoolean(KEY_GAME_ACTION, reported);
    }

    /**
     * 与 AppNoExtend.noExtend 一样默认 true
     */
    public static boolean isNoExtend() {
        return getSp().getBoolean(KEY_NO_EXTEND, true);
    }

    public static void setPrivacyState(boolean state) {
        putBoolean(KEY_PRIVACY, state);
    }
}
