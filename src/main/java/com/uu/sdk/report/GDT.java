/*
 * Wraps the GDTAction reporting SDK behind one static opened flag. init turns the flag on only
 * when the context and all three ids are present, and every public report method returns early
 * while it is off. init also logs the app start and adds wechat and alipay as payment channels
 * right after initializing the SDK, so those events always follow SDK setup. Register and purchase
 * events are built as JSONObject parameter sets, keyed by an outer action id, before they are
 * logged.
 */
package com.uu.sdk.report;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.j.o;
import com.uu.sdk.util.LogDepUtil;
import com.uu.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通
 */
public class GDT {
    /**
     * Shared gate for every report method. Only init writes it: a valid first init sets it true,
     * and an init with any missing argument sets it back to false even after a successful one.
     */
    private static boolean opened = false;

    public static boolean isOpened() {
        return opened;
    }

    public static void reportLogin() {
        if (!opened) return;
        ActionUtils.onLogin("", true);
    }

    public static void reportStartApp() {
        if (!opened) return;
        GDTAction.logAction("START_APP");
    }

    public static void reportCreateRole() {
        if (!opened) return;
        GDTAction.logAction("CREATE_ROLE");
        //新手引导完成
        new Handler().postDelayed(() -> reportTutorialFinish(), 60000L);
    }

    /**
     * Has no opened check of its own. It is reached only through the 60-second delayed post in
     * reportCreateRole, which has already passed the gate. That post uses a no-argument Handler,
     * so reportCreateRole must run on a thread with a Looper.
     */
    private static void reportTutorialFinish() {
        GDTAction.logAction("TUTORIAL_FINISH");
    }

    public static void init(Context context, String userActionSetID, String gdtAppKey, String channelId) {
        // Any null context or empty id closes reporting, so every later report call becomes a
        // no-op.
        if (context == null || TextUtils.isEmpty(userActionSetID) || TextUtils.isEmpty(gdtAppKey) || TextUtils.isEmpty(channelId)) {
            opened = false;
            return;
        }
        // A repeated valid init is ignored, so SDK init, the start event and the channel events
        // happen once per process.
        if (opened) {
            return;
        }
        // Set before GDTAction.init so that reportStartApp, called below, passes its own opened
        // check.
        opened = true;
        LogUtil.logDebug("GDT：" + "isOpen=" + opened);
        //GDT 初始化
        GDTAction.init(context, userActionSetID, gdtAppKey, channelId);
        //上报启动应用
        reportStartApp();
        //上报渠道
        ActionUtils.onAddPaymentChannel("wechat", true);
        ActionUtils.onAddPaymentChannel("alipay", true);
    }

    /**
     * 注册
     */
    public static void reportRegister(String sdkOrder) {
        if (!opened) return;
        LogUtil.logDebug("GDT：" + "report - register");
        JSONObject actionParam = new JSONObject();
        try {
            // If putOpt throws, the catch keeps the fields already set, and REGISTER is still
            // logged with that partial object. ReportUtil passes either the registration's device
            // number or the OAID as sdkOrder.
            actionParam.putOpt("method", "");
            actionParam.putOpt("is_success", true);
            actionParam.putOpt("outer_action_id", sdkOrder);
            o.a(actionParam.toString(), new Object[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GDTAction.logAction("REGISTER", actionParam);
    }

    public static boolean reportPay(String sdkOrder, String productName, String productId, String number, String payChannel, double price, boolean isSuccess) {
        if (!opened) return false;
        // Failed payments are not logged. The false return means nothing was sent, and true comes
        // only after PURCHASE is logged.
        if (!isSuccess) return false;
        LogUtil.logDebug("GDT：" + "report - pay");
        LogDepUtil.logDebug("GDT：" + "report - pay，price=" + price + ",payChannel=" + payChannel + ",isReport" + isSuccess);
        //支付
        JSONObject actionParam = new JSONObject();
        try {
            actionParam.putOpt("content_type", "");
            actionParam.putOpt("content_name", productName);
            actionParam.putOpt("content_id", productId);
            // An empty count is 1. A non-numeric count ends the fields here, and the purchase is
            // still logged with those set before it.
            actionParam.putOpt("content_number", Integer.valueOf(TextUtils.isEmpty(number) ? "1" : number));
            actionParam.putOpt("payment_channel", payChannel);
            actionParam.putOpt("real_currency_type", "CNY");
            actionParam.putOpt("is_success", true);
            // price is stored exactly as received, whereas TouTiao, UC and KuaiShou divide the
            // same report amount by 100 before sending it.
            actionParam.putOpt("value", price);
            actionParam.putOpt("outer_action_id", sdkOrder);
            o.a(actionParam.toString(), new Object[0]);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        GDTAction.logAction("PURCHASE", actionParam);
        return true;
    }
}
