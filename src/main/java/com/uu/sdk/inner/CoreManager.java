/*
 * Process-wide singleton that starts the SDK on the game's main activity, loads the core plugin
 * through RePlugin and passes state to it as EventManager messages. It works with InitManager.
 * When AppNoExtend.privacyTipsShown is set, InitManager loads the plugin from the splash activity,
 * and startSdk goes on only after privacy was accepted and only from a different activity;
 * otherwise startSdk loads the plugin itself. Later calls fill the shared UUConstant.extraConfig
 * with device data, forward storage-permission results and replay floating-window settings in
 * loadPlugin.
 */
package com.uu.sdk.inner;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.entity.FloatLocationEnum;
import com.uu.sdk.open.AppNoExtend;
import com.uu.sdk.open.UUSdkListener;
import com.uu.sdk.plugin.EventManager;
import com.uu.sdk.plugin.EventType;
import com.uu.sdk.report.ReportUtil;
import com.uu.sdk.util.AppUtil;
import com.uu.sdk.util.ContextUtil;
import com.uu.sdk.util.LogUtil;
import com.uu.sdk.util.device.DeviceUtils;
import com.uu.sdk.util.device.MiitHelperLow;
import com.uu.sdk.util.sp.SDKSpUtil;

import java.util.List;

public class CoreManager {

    /**
     * Main activity stored by startSdk and null until then; reportDeviceInfo reads its user agent,
     * and requestStoragePermission asks for permissions through it.
     */
    private Activity activity;
    private static CoreManager instance;
    private UUSdkListener sdkListener;
    private boolean ready = false;
    /**
     * The float settings are recorded by setFloatLocation but sent to the plugin only inside
     * loadPlugin, so they take effect only if set before the plugin loads.
     */
    private boolean floatLocationSet = false;
    private String floatLocation;
    private int floatRight;
    private boolean floatOpen;

    private CoreManager() {
    }

    private void initEventManager(Activity activity) {
        EventManager.getInstance().init(activity);
    }

    /**
     * Lazily creates the single instance, checking for null again inside the class lock so that
     * only one instance is constructed.
     */
    public static CoreManager getInstance() {
        if (instance == null) {
            synchronized (CoreManager.class) {
                if (instance == null) {
                    instance = new CoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动sdk
     *
     */
    public void startSdk(Activity subActivity) {
        this.activity = subActivity;

        if (InitManager.getInstance().getActivity() == null) {
            InitManager.getInstance().setActivity(activity);
        }

        if (AppNoExtend.privacyTipsShown) {
            // On the privacy-prompt path, startSdk must come from an activity other than the one
            // InitManager holds, and only after finishInit has set privacyAccepted. Otherwise it
            // logs an error and stops before any plugin message is sent.
            if (InitManager.getInstance().getActivity() == null || InitManager.getInstance().getActivity() == activity) {
                LogUtil.logError("注意：请在启始页调用隐私协议提示弹窗，详情见开发文档");
                return;
            }

            boolean privacyAccepted = InitManager.getInstance().isPrivacyAccepted();
            if (!privacyAccepted) {
                LogUtil.logError("注意：请在隐私协议提示弹窗操作回调（complete()）后再跳转游戏界面，详情见开发(文档");
                return;
            }
        } else {
            // Without the privacy prompt, the plugin is loaded here directly, ahead of the
            // messages below.
            getInstance().loadPlugin(activity);
        }
        ContextUtil.setContext(this.activity);
        // EventManager is initialised again with the main activity before the IS_FORMAL_BASE_URL
        // and INIT messages, which carry "true" and the privacyTipsShown flag as text.
        this.initEventManager(this.activity);
        AppNoExtend.getInstance().setMainActivity(activity);
        // 向插件发送privacy消息
        EventManager.getInstance().sendMessage(EventType.IS_FORMAL_BASE_URL, String.valueOf(true));
        // 向插件发送消息 打开游戏游戏页面
        EventManager.getInstance().sendMessage(EventType.INIT, "" + AppNoExtend.privacyTipsShown);

        ReportUtil.getInstance().reportAppStart();
    }

    /**
     * 加载插件
     *
     */
    public void loadPlugin(Activity currentActivity) {

        // The plugin counts as loaded only when RePlugin returns info with a version above 0;
        // otherwise only an error is logged and no message is sent.
        PluginInfo plugin = RePlugin.getPluginInfo(UUConstant.PLUGIN_PACKAGE);
        // 判断插件是否加载成功
        if (plugin != null && plugin.getVersion() > 0) {
            UUConstant.extraConfig.setSdkPluginVersion("v" + plugin.getVersion());
            Log.d(UUConstant.SDK_TAG, "SDK-CODE：v" + UUConstant.SDK_VERSION + "，SDK-DESC：" + UUConstant.SDK_DESC + "，SDK-P-CODE：v" + plugin.getVersion());
            LogUtil.logDebug("插件加载完成");
            this.initEventManager(currentActivity);
            // 向插件发送消息 sdk初始化
            EventManager.getInstance().sendMessage(EventType.OPEN, "" + UUConstant.debugLogEnabled);

            if (floatLocationSet) {
                // Sends the three float settings joined by commas; for example, a location value
                // L, right 20 and open true give "L,20,true".
                EventManager.getInstance().sendMessage(EventType.SETTING_FLOAT_DEF_LOCAL, floatLocation + "," + floatRight + "," + floatOpen);
            }
            // 向插件发送消息 APP启动
            EventManager.getInstance().sendMessage(EventType.REQUEST_PERMISSION);
        } else {
            LogUtil.logError("加载配置失败，缺少核心插件");
        }
    }

    public boolean isReady() {
        return ready;
    }

    public Activity getActivity() {
        return activity;
    }

    public UUSdkListener getCallBack() {
        return sdkListener;
    }

    /**
     * 上报设备信息
     */
    public void reportDeviceInfo() {

        // Collects device ids and the SDK version into the shared extraConfig and sends it as JSON
        // with EXTRA_CONFIG. The oaid sent is whatever extraConfig already holds, because this
        // method does not set it.
        UUConstant.extraConfig.setAndroidId(DeviceUtils.getValidAndroidId(AppUtil.getApplication()));
        UUConstant.extraConfig.setImei(DeviceUtils.getImei(AppUtil.getApplication()));
        UUConstant.extraConfig.setUa(DeviceUtils.getUserAgent(activity));
        UUConstant.extraConfig.setUuid(DeviceUtils.getUuid(AppUtil.getApplication()));
        UUConstant.extraConfig.setSdkVersion(UUConstant.SDK_VERSION);
        UUConstant.extraConfig.setSdkDesc(UUConstant.SDK_DESC);
        EventManager.getInstance().sendMessage(EventType.EXTRA_CONFIG, JSON.toJSONString(UUConstant.extraConfig));

        // 本地未存储oaid时保存
        if (Build.VERSION.SDK_INT >= UUConstant.MIN_OAID_API_LEVEL
                && TextUtils.isEmpty(SDKSpUtil.getOaid())
                && !TextUtils.isEmpty(UUConstant.extraConfig.getOaid())) {
            SDKSpUtil.saveOaid(UUConstant.extraConfig.getOaid());
        }
    }

    public void setFloatLocation(FloatLocationEnum floatLocationEnum, int right, boolean open) {
        if (floatLocationEnum == null) {
            return;
        }

        // Only the first call with a non-null location is kept; later calls are ignored even if
        // their values differ.
        if (!floatLocationSet) {
            floatLocationSet = true;
            floatLocation = floatLocationEnum.getValue();
            floatRight = right;
            floatOpen = open;
        }
    }

    /**
     * 请求存储权限
     *
     */
    public void requestStoragePermission() {
        // Reports the result to the plugin as the text 成功 or 失败. It sends 成功 at once when privacy
        // is not required, 失败 when there is no usable activity, and otherwise the outcome of the
        // storage request.
        boolean privacyRequired = InitManager.getInstance().isPrivacyRequired();
        if (!privacyRequired) {
            EventManager.getInstance().sendMessage(EventType.SAVE_ACCOUNT_PERMISSION_RESULT, "成功");
            return;
        }

        if (this.activity == null || this.activity.isFinishing()) {
            EventManager.getInstance().sendMessage(EventType.SAVE_ACCOUNT_PERMISSION_RESULT, "失败");
            return;
        }

        XXPermissions.with(this.activity)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean allGranted) {
                        // Sends 成功 even when only some storage permissions were granted
                        // (allGranted false).
                        EventManager.getInstance().sendMessage(EventType.SAVE_ACCOUNT_PERMISSION_RESULT, "成功");
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        EventManager.getInstance().sendMessage(EventType.SAVE_ACCOUNT_PERMISSION_RESULT, "失败");
                    }
                });
    }

    public void initDeviceIds(Application application) {
        MiitHelperLow miitHelper = new MiitHelperLow();
        miitHelper.requestOaid(application);
    }

    public void setSdkListener(UUSdkListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
