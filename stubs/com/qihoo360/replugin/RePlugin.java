/*
 * Stand-in for RePlugin (com.qihoo360.replugin, a plugin host framework not served by any
 * registry). The UU plugin ("com.uu.plugin", its stand-in in stubs/com/uu/plugin) counts as
 * installed from app start. A plugin is loaded by loading its entry class, which registers its
 * binders with registerPluginBinder; fetchBinder hands them out.
 */
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RePlugin {
    private static final String TAG = "RePlugin";

    static Context hostContext;
    private static final Map<String, PluginInfo> installed = new HashMap<>();
    private static final Map<String, IBinder> binders = new HashMap<>();

    static {
        installed.put("com.uu.plugin", new PluginInfo("com.uu.plugin", 1, "com.uu.plugin.UUPlugin"));
    }

    public static Context getHostContext() {
        return hostContext;
    }

    public static boolean addCertSignature(String certSignature) {
        Log.i(TAG, "addCertSignature " + certSignature);
        return true;
    }

    public static PluginInfo getPluginInfo(String name) {
        synchronized (installed) {
            return installed.get(name);
        }
    }

    /**
     * -1 when the plugin is not installed.
     */
    public static int getPluginVersion(String name) {
        PluginInfo info = getPluginInfo(name);
        return info == null ? -1 : info.getVersion();
    }

    /**
     * Plugin files are named after the plugin ("com.uu.plugin.jar"). Null when the file is missing
     * or names no known plugin: this stand-in keeps the version it has.
     */
    public static PluginInfo install(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            Log.e(TAG, "install: no file " + path);
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        PluginInfo info = getPluginInfo(dot > 0 ? name.substring(0, dot) : name);
        Log.i(TAG, "install " + path + " -> " + info);
        return info;
    }

    /**
     * Called by a plugin while it loads.
     */
    public static boolean registerPluginBinder(String name, IBinder binder) {
        synchronized (binders) {
            binders.put(name, binder);
        }
        return true;
    }

    /**
     * Loads the plugin if needed and returns the binder it registered under module, or null.
     */
    public static IBinder fetchBinder(String pluginName, String module) {
        PluginInfo info = getPluginInfo(pluginName);
        if (info == null) {
            Log.e(TAG, "fetchBinder: plugin not installed " + pluginName);
            return null;
        }
        try {
            Class.forName(info.getEntryClass(), true, RePlugin.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "fetchBinder: cannot load " + pluginName, e);
            return null;
        }
        synchronized (binders) {
            return binders.get(module);
        }
    }

    public static class App {

        /**
         * attachBaseContext of the framework.
         */
        public static void a(Application application, RePluginConfig config) {
            hostContext = application;
            Log.i(TAG, "App attach " + config);
        }

        /**
         * onConfigurationChanged of the framework.
         */
        public static void a(Configuration newConfig) {
            Log.i(TAG, "App onConfigurationChanged " + newConfig);
        }

        /**
         * onCreate of the framework.
         */
        public static void a() {
            Log.i(TAG, "App onCreate");
        }
    }
}
