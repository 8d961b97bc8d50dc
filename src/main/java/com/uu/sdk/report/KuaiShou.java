/*
 * Gates the Kuaishou TurboAgent SDK behind a static opened flag that init sets once. init builds a
 * TurboConfig whose OAID proxy reads UUConstant.extraConfig. Activation is reported in one of two
 * ways: by init itself one second later when autoActive is true, or later through
 * reportDeferredAppActive when it is false. The autoActive field remembers which way init chose.
 * Money values are divided by 100, rounded half-up to two decimals, before they reach the SDK.
 */
package com.uu.sdk.report;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.util.LogDepUtil;
import com.uu.sdk.util.LogUtil;

import java.math.BigDecimal;

/**
 * 快手
 */
public class KuaiShou {
    /**
     * Defaults to true, so reportDeferredAppActive sends nothing until init stores false here.
     */
    public static boolean autoActive = true;
    private static boolean opened = false;

    public static boolean isOpened() {
        return opened;
    }

    /**
     * Handles the case where init skipped automatic activation. When init posted its own delayed
     * activation, this returns, so activation is not sent twice.
     */
    public static void reportDeferredAppActive() {
        if (!opened) return;
        if (!autoActive) {
            reportAppActive();
        }
    }

    /**
     * appActive上报
     */
    public static void reportAppActive() {
        if (!opened) return;
        LogUtil.logDebug("KS：" + "report - AppActive");
        TurboAgent.onAppActive();
    }

    /**
     * 注册
     */
    public static void reportRegister() {
        if (!opened) return;
        LogUtil.logDebug("KS：" + "report - register");
        TurboAgent.onRegister();
    }

    /**
     * 通关
     */
    public static void reportPassKeyGameCard() {
        if (!opened) return;
        LogUtil.logDebug("KS：" + "report - " + "PassKeyGameCard");
        TurboAgent.onPassKeyGameCard();
    }

    /**
     * Only these two values decide whether KuaiShou starts; appChannel is not checked.
     */
    public static boolean hasAppIdAndName(String appId, String appName) {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName);
    }

    /**
     * 初始化
     *
     * @param autoActive 是否在初始化后自动上报激活
     */
    public static void init(Context context, String appId, String appName, String appChannel, boolean autoActive) {
        // A missing context, id or name closes reporting, even after an earlier successful init.
        if (context == null || !hasAppIdAndName(appId, appName)) {
            opened = false;
            return;
        }
        if (opened) {
            return;
        }
        opened = true;
        LogUtil.logDebug("KS：" + "isOpen=" + opened);
        //Config初始化
        TurboConfig config = TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(appId)
                .setAppName(appName)
                .setAppChannel(appChannel)
                .setEnableDebug(true)
                .setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        // The SDK calls this whenever it needs the OAID, so the value is read from
                        // extraConfig at that moment rather than captured at init.
                        return UUConstant.extraConfig.getOaid();
                    }
                })
                .build();
        TurboAgent.init(config);

        // Stored after TurboAgent.init. reportDeferredAppActive reads it to decide whether
        // activation is still owed.
        KuaiShou.autoActive = autoActive;
        //延迟调用appActive
        if (autoActive) {
            // The no-argument Handler binds to the calling thread's Looper, and activation is
            // posted 1000 ms after init.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportAppActive();
                }
            }, 1000);
        }
    }

    /**
     * 在游戏中页面切换时使用
     *
     * @param activity Activity
     */
    public static void reportPagePause(Activity activity) {
        if (!opened) return;
        TurboAgent.onPagePause(activity);
    }

    /**
     * 升级vip 上报
     *
     * @param level Vip等级
     */
    public static void reportVipUpgrade(int level) {
        if (!opened) return;
        LogUtil.logDebug("KS：" + "report - UpgradeVIP");
        TurboAgent.onVipLevelUp(level);
    }

    /**
     * 在游戏中页面切换时使用
     *
     * @param activity Activity
     */
    public static void reportPageResume(Activity activity) {
        if (!opened) return;
        TurboAgent.onPageResume(activity);
    }

    /**
     * 订单
     */
    public static void reportOrder(int orderMoney) {
        if (!opened) return;
        LogUtil.logDebug("KS：" + "report - order");
        // The int amount is divided by 100 to two decimals, half-up. For example, 1999 is sent as
        // 19.99.
        TurboAgent.onOrderSubmit(new BigDecimal(orderMoney).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /**
     * 支付
     */
    public static boolean reportPay(double amount, boolean isReport, String payChannel) {
        if (!opened) return false;
        if (!isReport) return false;
        LogUtil.logDebug("KS：" + "report - pay");
        LogDepUtil.logDebug("KS：" + "report - pay，price=" + amount + ",payChannel=" + payChannel + ",isReport" + isReport);
        //支付上报
        double realMoney = new BigDecimal(amount).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // realMoney is amount / 100, rounded half-up to two places; for example, 1005.0 gives
        // 10.05. The same value goes to both onOrderPayed and onPay.
        TurboAgent.onOrderPayed(realMoney);
        //支付上报
        TurboAgent.onPay(realMoney);
        return true;
    }

    /**
     * 角色等级
     */
    public static void reportRoleUpgrade(String gameRoleLevel) {
        if (!opened) return;
        try {
            // A level that is not an integer, such as "Lv5" or null, throws NumberFormatException.
            // The catch logs it, and no upgrade is reported.
            Integer level = Integer.valueOf(gameRoleLevel);
            LogUtil.logDebug("KS：" + "report - UpgradeRole");
            TurboAgent.onGameUpgradeRole(level);
        } catch (NumberFormatException e) {
            LogUtil.logError("KS：" + "report - UpgradeRole ---> Error：" + e.getMessage());
        }
    }
}
