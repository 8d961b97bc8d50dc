/*
 * Public facade the game calls through a lazily created singleton. Most actions log the call and
 * post an EventType message to EventManager, with role and payment data serialized to JSON by
 * fastjson; create and level-up role reports also go to ReportUtil. Bad role input shows a toast
 * and sends nothing, rather than throwing. init coordinates with AppNoExtend's static initState
 * and privacyTipsShown, so a repeated start is ignored and a start after the privacy tips is let
 * through.
 */
package com.uu.sdk.open;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uu.sdk.entity.FloatLocationEnum;
import com.uu.sdk.entity.PayParams;
import com.uu.sdk.entity.RoleInfo;
import com.uu.sdk.inner.CoreManager;
import com.uu.sdk.inner.InitManager;
import com.uu.sdk.plugin.EventManager;
import com.uu.sdk.plugin.EventType;
import com.uu.sdk.report.ReportUtil;
import com.uu.sdk.util.LogUtil;
import com.uu.sdk.util.ToastUtil;

public class UUGameApi implements GameSDK {

    //静态变量
    private static GameSDK instance;
    //服务是否开始
    private boolean initialized = false;

    private UUGameApi() {
    }

    public static GameSDK getInstance() {
        if (instance == null) {
            synchronized (UUGameApi.class) {
                if (instance == null) {
                    instance = new UUGameApi();
                }
            }
        }
        return instance;
    }

    /**
     * 添加监听
     * 用于接收登录、注册、支付结果
     *
     * @param listener
     */
    @Override
    public void addListener(UUSdkListener listener) {
        // init returns early while CoreManager.getCallBack() is null, so this is called before
        // init.
        CoreManager.getInstance().setSdkListener(listener);
    }


    /**
     * 登录
     */
    @Override
    public void login() {
        LogUtil.logDebugTagged("UUSDK", "Game call login");
        EventManager.getInstance().sendMessage(EventType.LOGIN);
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        LogUtil.logDebugTagged("UUSDK", "Game call logout");
        EventManager.getInstance().sendMessage(EventType.LOGOUT);
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccount() {
        LogUtil.logDebugTagged("UUSDK", "Game call switch account");
        EventManager.getInstance().sendMessage(EventType.SWITCHACCOUNT);
    }

    /**
     * 创建角色上报数据
     *
     * @param roleInfo
     */
    @Override
    public void createRole(RoleInfo roleInfo) {
        LogUtil.logDebugTagged("UUSDK", "Game call create role");
        // A null role shows a toast and returns, so neither EventManager nor ReportUtil receives
        // anything.
        if (roleInfo == null) {
            ToastUtil.show("创角上报，参数不能为空");
            return;
        }
        EventManager.getInstance().sendMessage(EventType.CREATE_ROLE, JSON.toJSONString(roleInfo));
        //上报平台数据
        ReportUtil.getInstance().reportCreateRole(roleInfo);
    }

    /**
     * 更新角色等级上报数据
     *
     * @param roleInfo
     */
    @Override
    public void updateRole(RoleInfo roleInfo) {
        LogUtil.logDebugTagged("UUSDK", "Game call update role");
        // Both role level and role ID must be non-empty strings; otherwise only the toast is
        // shown.
        if (roleInfo != null
                && !TextUtils.isEmpty(roleInfo.getRole_level())
                && !TextUtils.isEmpty(roleInfo.getRole_id())
        ) {
            EventManager.getInstance().sendMessage(EventType.UPGRADE_ROLE, JSON.toJSONString(roleInfo));
            //上报平台数据
            ReportUtil.getInstance().reportUpgradeRole(roleInfo);
        } else {
            ToastUtil.show("角色升级上报，参数不能为空");
        }
    }

    /**
     * 更新vip等级
     *
     * @param roleInfo
     */
    @Override
    public void updateVIP(RoleInfo roleInfo) {
        LogUtil.logDebugTagged("UUSDK", "Game call update VIP");
        // A VIP level of 0 passes. Unlike the role methods, this update goes only to EventManager,
        // not ReportUtil.
        if (roleInfo != null
                && roleInfo.getVip_level() >= 0
                && !TextUtils.isEmpty(roleInfo.getRole_id())
        ) {
            EventManager.getInstance().sendMessage(EventType.UPGRADE_VIP, JSON.toJSONString(roleInfo));
        } else {
            ToastUtil.show("VIP升级上报，参数不能为空");
        }
    }

    /**
     * 初始化
     *
     * @param activity
     */
    @Override
    public void init(Activity activity) {
        LogUtil.logDebugTagged("UUSDK", "Game call init");
        // Returning here leaves initialized and initState unchanged, so init can be called again
        // once addListener has run.
        if (CoreManager.getInstance().getCallBack() == null) {
            LogUtil.logErrorTagged("UUSDK", "请优先添加监听（addListener），再进行初始化！");
            return;
        }
        // initState 2 means showPrivacyAgreementTips has run. init then always proceeds and sets
        // the state to 1, so a later init is blocked as a repeat.
        if (AppNoExtend.initState > 1) {
            initialized = true;
            AppNoExtend.privacyTipsShown = true;
            AppNoExtend.initState = 1;
        } else {
            //如果sdk在初始化成功前重新注册不生效
            //屏蔽重复的初始化
            if (AppNoExtend.initState == 0) {
                initialized = false;
            }
            if (initialized) {
                return;
            }
            initialized = true;
            AppNoExtend.privacyTipsShown = false;
        }

        CoreManager.getInstance().startSdk(activity);
    }

    /**
     * 支付
     *
     * @param payParams
     */
    @Override
    public void pay(PayParams payParams) {
        LogUtil.logDebugTagged("UUSDK", "Game call pay");
        // payParams is sent as JSON without the checks the role methods apply.
        EventManager.getInstance().sendMessage(EventType.RECHARGE, JSON.toJSONString(payParams));
    }

    /**
     * 设置浮标初始停留的位置，相对于屏幕
     *
     * @param position
     * @param margin
     */
    @Override
    public void setFloatDefaultLocation(FloatLocationEnum position, int margin, boolean isPortrait) {
        CoreManager.getInstance().setFloatLocation(position, margin, isPortrait);
    }

    /**
     * 接通卡密
     */
    @Override
    public void passKeyGameCard() {
        LogUtil.logDebugTagged("UUSDK", "Game call pass key game card");
        EventManager.getInstance().sendMessage(EventType.PASS_GAME_CARD);
    }

    /**
     * 显示隐私协议提示
     *
     * @param activity
     * @param uuSdkCallback
     */
    @Override
    public void showPrivacyAgreementTips(Activity activity, UUSdkPrivacyAgreementTipsListener uuSdkCallback) {
        // Set before InitManager runs, so the next init call takes the privacy branch, marks
        // privacyTipsShown and resets the state to 1.
        AppNoExtend.initState = 2;
        LogUtil.logDebugTagged("UUSDK", "Game call privacy agreement tips");
        InitManager.getInstance().init(activity, uuSdkCallback);
    }
}
