/*
 * Wraps the Bytedance AppLog and BDConvert SDKs behind a static opened flag that init sets once
 * when an app id is given. init configures InitConfig, routes SDK log messages to LogDepUtil,
 * initializes attribution with the AppLog instance before AppLog.init, and then registers an OAID
 * observer that only logs. onResume and onPause forward lifecycle calls to AppLog, and
 * reportRegister and reportPay send game events. All of these are no-ops while the flag is off.
 */
package com.uu.sdk.report;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.uu.sdk.util.LogDepUtil;
import com.uu.sdk.util.LogUtil;

import java.math.BigDecimal;

public class TouTiao {
    /**
     * Only init writes this. A call without an app id resets it to false.
     */
    private static boolean opened = false;

    public static boolean isOpened() {
        return opened;
    }

    public static void onPause(Activity activity) {
        if (opened) {
            AppLog.onPause(activity);
        }
    }


    public static boolean hasAppId(String appId) {
        return !TextUtils.isEmpty(appId);
    }

    public static void init(Application application, String appId, String channel, Activity activity) {
        // Only the app id is required; channel may be empty.
        if (!hasAppId(appId)) {
            opened = false;
            return;
        }
        if (opened) {
            return;
        }
        opened = true;
        LogUtil.logDebug("TT：" + "isOpen=" + opened);
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(true);
        config.setEnablePlay(true);

        //加密
        AppLog.setEncryptAndCompress(true);

        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable) {
                LogDepUtil.logError("TouTiao:" + msg);
                if (throwable != null) {
                    LogDepUtil.logError("TouTiao:throwable = " + throwable);
                }
            }
        });

        //初始化归因SDK
        try {
            // A failure here is caught and printed, so AppLog.init below still runs.
            BDConvert.getInstance().init(application, AppLog.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.init(application, config);

        // 设置获取OAID成功的回调
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                LogUtil.logDebug("TT:onOaidLoaded: oaid = " + oaid.id);
            }
        });
    }

    public static void reportRegister() {
        if (opened) {
            LogUtil.logDebug("TT：" + "report - register");
            // Registration is always reported with "wechat" as the method and success true,
            // whatever the actual method was.
            GameReportHelper.onEventRegister("wechat", true);
        }
    }


    public static void onResume(Activity activity) {
        if (opened) {
            AppLog.onResume(activity);
        }
    }

    public static boolean reportPay(String productName, String productId, String num, String channel, double amount, boolean isReport) {
        if (!opened) return false;
        if (!isReport) return false;
        LogUtil.logDebug("TT：" + "report - pay");
        LogDepUtil.logDebug("TT：" + "report - pay，price=" + amount + ",payChannel=" + channel + ",isReport" + isReport);
        // amount / 100 is rounded half-up, then intValue truncates the decimals. For example, 1999
        // gives 19.99, and 19 is sent. An empty num is reported as 1.
        int totalAmount = new BigDecimal(amount).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).intValue();
        //支付
        GameReportHelper.onEventPurchase("", productName, productId, Integer.parseInt(TextUtils.isEmpty(num) ? "1" : num), channel, "¥", true, totalAmount);
        return true;
    }
}
