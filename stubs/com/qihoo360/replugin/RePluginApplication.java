/*
 * Stand-in for RePlugin's RePluginApplication (com.qihoo360.replugin, a plugin host framework not
 * served by any registry). The host Application: it remembers itself as RePlugin's host context.
 */
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;

public class RePluginApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        RePlugin.hostContext = this;
    }
}
