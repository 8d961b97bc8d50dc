/*
 * Abstract base Application the game must extend. Each lifecycle override calls the
 * RePluginApplication version first, then hands the same event to the AppNoExtend singleton.
 * Subclasses supply only the debug-log switch.
 */
package com.uu.sdk.open;

import android.content.Context;
import android.content.res.Configuration;

import com.qihoo360.replugin.RePluginApplication;

public abstract class SDKApp extends RePluginApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppNoExtend.getInstance().attachBaseContext(this);
    }

    //开启debug模式
    public abstract boolean isOpenDebugLog();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppNoExtend.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppNoExtend.getInstance().onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppNoExtend.getInstance().onTerminate(this);
    }
}
