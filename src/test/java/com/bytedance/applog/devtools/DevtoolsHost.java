package com.bytedance.applog.devtools;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.InitConfig;
import com.sytazo.and.bridge.MainActivity;
import com.uu.sdk.inner.InitManager;
import com.uu.sdk.open.AppNoExtend;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * The app as Android starts it: the devtools provider from the manifest, then MainActivity resumed;
 * then the devtools' lists start empty, without what the app's own AppLog instance published.
 */
public abstract class DevtoolsHost {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startHost() {
        startApp();
        EventSession.SessionRegistry.getSessions().clear();
        EventSession.SessionRegistry.getCurrentSessionName().setValue(null);
        EventSession.SessionRegistry.getSessionNames().setValue(Collections.emptyList());
        EventListViewModel events = EventListViewModel.Companion.getInstance();
        events.getEvents().clear();
        events.setSearchText("");
        events.setTypeFilter("");
        events.setSortOrder(SortOrder.DESC);
        LogViewModel.holder.getInstance().getOriginLogs().clear();
        LogViewModel.holder.getInstance().keyword = "";
        RestfulClient.Companion.getAccessKeys().clear();
        RestfulClient.Companion.setBaseUrl("");
        DevToolsPanel.panelRef = null;
    }

    /** The manifest's devtools provider, then MainActivity started and resumed with a fresh SDK init. */
    protected void startApp() {
        AppNoExtend.initState = 0;
        AppNoExtend.privacyTipsShown = false;
        InitManager.getInstance().setActivity(null);
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.sytazo.and.bridge.applogdevtools").close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An AppLog instance the app initialises. */
    protected IAppLogInstance appLog(String appId) {
        IAppLogInstance instance = AppLog.newInstance();
        instance.init(activity, new InitConfig(appId, "test"));
        idle();
        return instance;
    }

    protected FloatingDialog panel() {
        return DevToolsPanel.panelRef == null ? null : DevToolsPanel.panelRef.get();
    }

    /** The shown panel's view with the id, or null when the panel is not on screen. */
    protected <T extends View> T inPanel(int id) {
        FloatingDialog dialog = panel();
        return dialog == null || dialog.getView().getParent() == null ? null : dialog.getView().<T>findViewById(id);
    }

    protected ViewGroup decor() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }
}
