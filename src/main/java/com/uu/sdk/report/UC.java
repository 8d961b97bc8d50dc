/*
 * Gates the Gism SDK behind a static opened flag. init requires a key, a secret and a channel,
 * builds a GismConfig and hands it to the SDK once. Its members are package-private and are
 * reached through ReportUtil. Launch, stop, register and pay calls are forwarded to GismSDK only
 * while the flag is on.
 */
package com.uu.sdk.report;

import android.app.Application;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.uu.sdk.util.LogDepUtil;
import com.uu.sdk.util.LogUtil;

import java.math.BigDecimal;

/**
 * UC（Gism SDK）上报
 */
public class UC {
    private static boolean opened = false;

    static boolean isOpened() {
        return opened;
    }

    static void reportLaunchApp() {
        if (opened) {
            LogUtil.logDebug("UC：" + "report - launchApp");
            GismSDK.c();
        }
    }

    static void reportStop() {
        if (opened) {
            GismSDK.b();
        }
    }

    //注册
    static void reportRegister() {
        if (opened) {
            LogUtil.logDebug("UC：" + "report - register");
            GismSDK.a(GismEventBuilder.a().a("platform").a(true).b());
        }
    }

    /**
     * SDK初始化接口
     */
    static void init(Application context, String appKey, String appSecret, String channel) {
        // Any empty argument closes reporting, even after an earlier successful init.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(channel)) {
            opened = false;
            return;
        }
        // A repeated valid init is ignored, so the SDK receives its config once.
        if (opened) {
            return;
        }
        opened = true;
        LogUtil.logDebug("UC：" + "isOpen=" + opened);
        GismConfig gismConfig = GismConfig.a(context).a(appKey).b(appSecret).c(channel).a();
        GismSDK.a(gismConfig);
    }

    /**
     * 支付上报
     *
     * @param itemName      游戏道具名称
     * @param itemId        游戏道具ID
     * @param itemCount     游戏道具个数
     * @param paymentMethod 支付方式
     * @param totalAmount   总金额 以分为单位
     */
    static boolean reportPay(String itemName, String itemId, int itemCount, String paymentMethod, double totalAmount, boolean isReport) {
        if (!opened) return false;
        if (!isReport) return false;
        LogUtil.logDebug("UC：" + "report - pay");
        LogDepUtil.logDebug("UC：" + "report - pay，price=" + totalAmount + ",payChannel=" + paymentMethod + ",isReport" + isReport);
        // totalAmount is divided by 100, rounded half-up to two places, then converted to float;
        // for example, 1999 gives 19.99. itemId goes through toLong.
        GismSDK.a(GismEventBuilder.b().a(true).a(new BigDecimal(totalAmount).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).floatValue()).b(itemName).a(toLong(itemId)).a(itemCount).c(paymentMethod).d("CNY").b());
        return true;
    }

    /**
     * An empty or non-numeric id becomes 0. For example, "1001" gives 1001, while "sword_01" gives
     * 0 and prints the stack trace.
     */
    private static long toLong(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return 0;
        }
        try {
            return Long.valueOf(itemId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
