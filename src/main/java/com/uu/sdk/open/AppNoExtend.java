/*
 * Bootstraps the SDK inside the host Application. SDKApp forwards attachBaseContext, onCreate,
 * onConfigurationChanged and onTerminate to the single instance here. onCreate loads and validates
 * the game config, decides from stored settings whether the extended reporting path runs, starts
 * the plugin update check and registers activity callbacks. Each RePlugin call is deferred through
 * TimerUtil until the update check's callback sets updateFinished, so plugin setup never runs
 * ahead of the update check. The static flags initState, noExtend and privacyTipsShown are shared
 * with UUGameApi, which reads and rewrites initState during init.
 */
package com.uu.sdk.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;
import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.entity.ChannelInfo;
import com.uu.sdk.inner.CoreManager;
import com.uu.sdk.plugin.EventManager;
import com.uu.sdk.plugin.EventType;
import com.uu.sdk.plugin.update.CheckUpdateCallBack;
import com.uu.sdk.plugin.update.PluginUtil;
import com.uu.sdk.report.KuaiShou;
import com.uu.sdk.report.ReportUtil;
import com.uu.sdk.report.TouTiao;
import com.uu.sdk.util.AppUtil;
import com.uu.sdk.util.CrashHandler;
import com.uu.sdk.util.LogUtil;
import com.uu.sdk.util.TimerUtil;
import com.uu.sdk.util.sp.SDKSpUtil;
import com.uu.sdk.util.walle.WalleChannelReader;

public class AppNoExtend {

    private static AppNoExtend instance;
    /**
     * Set only in onCreate; attachBaseContext does not store its argument, so getContext returns
     * null until onCreate has run.
     */
    private Application application;

    //程序是否更新完成
    public static boolean updateFinished = false;

    //是否不走扩展app
    public static boolean noExtend = true;

    //是否显示过隐私协议
    public static boolean privacyTipsShown = false;
    //sdk初始化状态 0 未开始；1 初始化中；2 隐私协议
    public static int initState = 0;

    /**
     * Lets the read of noExtend from SDKSpUtil happen at most once per instance, and only when a
     * TouTiao or KuaiShou app ID is configured.
     */
    private boolean adSdkInitialized = false;

    private AppNoExtend() {
    }

    public static AppNoExtend getInstance() {
        if (instance == null) {
            synchronized (AppNoExtend.class) {
                if (instance == null) {
                    instance = new AppNoExtend();
                }
            }
        }
        return instance;
    }

    public void attachBaseContext(Application application) {
        // Reading isOpenDebugLog needs the SDKApp type, so any other Application fails here at
        // startup.
        if (!(application instanceof SDKApp)) {
            throw new RuntimeException("请使用application继承SDKApp");
        }
        UUConstant.debugLogEnabled = ((SDKApp) application).isOpenDebugLog();
        Log.e("UUSDK", (UUConstant.debugLogEnabled ? "开启Debug模式" : "关闭Debug模式"));

        // 等待插件更新检查完成后再挂载 RePlugin
        new TimerUtil(new TimerUtil.TimerUtilRunnable() {
            @Override
            public boolean run() {
                // updateFinished is set by the update-check callback that onCreate registers, and
                // Android calls onCreate after attachBaseContext. Until then each run returns
                // false; once set, RePlugin is configured and the run returns true.
                if (updateFinished) {
                    RePluginConfig config = new RePluginConfig();
                    config.b(true);
                    config.a(true);
                    RePlugin.addCertSignature("F36B33AA778E5B011AE4C451FCA1FAEB");
                    RePlugin.App.a(application, config);
                    return true;
                }
                return false;
            }
        }, 1000L);
    }

    public Context getContext() {
        return application;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        new TimerUtil(new TimerUtil.TimerUtilRunnable() {
            @Override
            public boolean run() {
                // Same wait as in attachBaseContext: the new configuration reaches RePlugin only
                // once updateFinished is set.
                if (updateFinished) {
                    RePlugin.App.a(newConfig);
                    return true;
                }
                return false;
            }
        }, 1000L);
    }

    public void onCreate(final Application application) {
        // UUGameApi.init reads this value: at 1 it blocks repeats with its own initialized flag,
        // and at 2 it takes the privacy-tips branch.
        initState = 1;
        AppUtil.setApplication(application);
        this.application = application;
        // Must run before the next two lines, which read UUConstant.gameConfig; it throws if the
        // config is missing or incomplete, so onCreate stops here.
        loadConfig();


        boolean hasTouTiao = TouTiao.hasAppId(UUConstant.gameConfig.getTTAppId());
        boolean hasKuaiShou = KuaiShou.hasAppIdAndName(UUConstant.gameConfig.getKSAppID(), UUConstant.gameConfig.getKSAppName());

        if (!adSdkInitialized) {
            if (hasTouTiao || hasKuaiShou) {
                adSdkInitialized = true;
                // noExtend keeps its default true unless an ad app ID is present, so without
                // TouTiao or KuaiShou IDs neither device IDs nor ReportUtil are initialized below.
                noExtend = SDKSpUtil.isNoExtend();
            }
        }

        CrashHandler.getInstance().init(application);

        if (!noExtend) {
            CoreManager.getInstance().initDeviceIds(application);
        }

        //检查更新
        new PluginUtil().checkUpdate(application, new CheckUpdateCallBack() {
            @Override
            public void checkUpdateFinish() {
                updateFinished = true;
            }
        });

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        if (!noExtend) {
            ReportUtil.getInstance().init(application, null);
        }

        new TimerUtil(new TimerUtil.TimerUtilRunnable() {
            @Override
            public boolean run() {
                // Like the other deferred RePlugin calls, this waits for the update check started
                // just above.
                if (updateFinished) {
                    RePlugin.App.a();
                    return true;
                }
                return false;
            }
        }, 1000L);
    }

    public void onTerminate(Application application) {
        // Removes the same callbacks object that onCreate registered.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void setMainActivity(Activity activity) {
        this.mainActivity = activity;
    }

    public void setSplashActivity(Activity activity) {
        this.splashActivity = activity;
    }

    private Activity mainActivity;
    private Activity splashActivity;

    /**
     * Matches on the activity class, not the instance, so a recreated main activity still reports.
     * A resumed instance becomes the stored mainActivity, which ReportUtil receives.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Until setMainActivity is called, every callback returns here, so nothing reaches
            // ReportUtil.
            if (mainActivity == null) {
                return;
            }

            if (activity.getClass() == mainActivity.getClass()) {
                ReportUtil.getInstance().onActivityStop(mainActivity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (mainActivity == null) {
                return;
            }

            if (activity.getClass() == mainActivity.getClass()) {
                ReportUtil.getInstance().onPause(mainActivity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (mainActivity == null) {
                return;
            }

            if (activity.getClass() == mainActivity.getClass()) {
                mainActivity = activity;
                EventManager.getInstance().sendMessage(EventType.ONRESUME);
                ReportUtil.getInstance().onResume(mainActivity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    };

    /**
     * 加载配置文件和渠道信息
     */
    private void loadConfig() {
        // A null result throws NullPointerException below. A config missing any of the four UU
        // values throws RuntimeException. Both log the message first.
        UUConstant.gameConfig = AppUtil.readGameConfig(application, UUConstant.configFileName);
        if (UUConstant.gameConfig != null) {
            if (TextUtils.isEmpty(UUConstant.gameConfig.getUUGameID())
                    || TextUtils.isEmpty(UUConstant.gameConfig.getUUAppID())
                    || TextUtils.isEmpty(UUConstant.gameConfig.getUUServerID())
                    || TextUtils.isEmpty(UUConstant.gameConfig.getUUSign())) {
                String msg = String.format("初始化失败，加载配置文件%s失败，UUGameID、UUAppID、UUServerID 和 UUSign，为必填参数，请正确填写", UUConstant.configFileName);
                LogUtil.logError(msg);
                throw new RuntimeException(msg);
            }
        } else {
            String msg = String.format("初始化失败，缺少配置文件%s，或配置文件内容格式错误", UUConstant.configFileName);
            LogUtil.logError(msg);
            throw new NullPointerException(msg);
        }

        //渠道号相关
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(application);
        if (channelInfo != null) {
            UUConstant.extraConfig.setChannelInfo(channelInfo);
            // Channel info is always stored when read, but its JSON form only when it carries
            // extra info.
            if (channelInfo.getExtraInfo() != null && channelInfo.getExtraInfo().size() > 0) {
                UUConstant.extraConfig.setChannelInfoJson(JSON.toJSONString(channelInfo));
            }
        }
        //设置第三方渠道
        ReportUtil.getInstance().initChannels(application);

        // Money_report is read as "min,max", each multiplied by 100: "6,648" gives start 600 and
        // end 64800, and "-5,30" clamps start to 0. A single value such as "5", or "5," whose
        // trailing empty part split drops, sets start to -1, as does any parse failure. An empty
        // value leaves reportConfig unchanged.
        if (!TextUtils.isEmpty(UUConstant.gameConfig.getMoney_report())) {
            try {
                String[] m = UUConstant.gameConfig.getMoney_report().split(",");
                if (m.length > 1) {
                    int min = Integer.valueOf(m[0]) < 0 ? 0 : Integer.valueOf(m[0]);
                    UUConstant.reportConfig.setStartPrice(min * 100);
                    int max = Integer.valueOf(m[1]);
                    UUConstant.reportConfig.setEndPrice(max * 100);
                } else {
                    UUConstant.reportConfig.setStartPrice(-1);
                }
            } catch (Exception e) {
                UUConstant.reportConfig.setStartPrice(-1);
            }
        }
    }
}
