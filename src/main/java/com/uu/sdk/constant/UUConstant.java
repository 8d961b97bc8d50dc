/*
 * Holds the SDK's fixed values (log tag, plugin package, server addresses, version) and
 * process-wide mutable configuration objects that other classes read and fill in. CoreManager
 * looks up the plugin by PLUGIN_PACKAGE, writes into extraConfig, and reads debugLogEnabled and
 * MIN_OAID_API_LEVEL.
 */
package com.uu.sdk.constant;

import android.os.Build;

import com.uu.sdk.entity.ExtraConfig;
import com.uu.sdk.entity.GameConfig;
import com.uu.sdk.entity.ReportConfig;

/**
 * 常量
 */
public class UUConstant {
    // 日志TAG
    public static final String SDK_TAG = "UUSDK";
    // 插件包名
    public static final String PLUGIN_PACKAGE = "com.uu.plugin";
    public static final boolean DEBUG_MODE = true;
    public static final String SDK_SERVER_URL = "https://api.example/";
    public static final String SDK_DATA_URL = "https://data.example/";

    public static final String HTTP_SERVER_URL = "http://api2.example/";
    public static final String HTTP_DATA_URL = "http://data2.example/";

    public static final String BACKUP_SERVER_URL = "https://api.example/";
    public static final String BACKUP_DATA_URL = "https://data.example/";

    // SDK 版本
    public static final String SDK_VERSION = "1.0.4";
    public static final String CHANNEL_TYPE = "1";
    public static final String SDK_DESC;

    static {
        // SDK_DESC is final but assigned in this static block; CoreManager logs it and copies it
        // into extraConfig.
        SDK_DESC = "基础版" + "";
    }

    public static ReportConfig reportConfig = new ReportConfig();
    public static GameConfig gameConfig = new GameConfig();
    public static String configFileName = "UUConfig.json";
    public static boolean debugLogEnabled = false;
    public static ExtraConfig extraConfig = new ExtraConfig();
    /**
     * API level 29 (Q); reportDeviceInfo saves the oaid locally only on devices at or above this
     * level.
     */
    public static int MIN_OAID_API_LEVEL = Build.VERSION_CODES.Q;
}
