/*
 * Stand-in for AppLog's game event helper (AppLog SDK, not served by any registry): each call is
 * an onEventV3 of the default instance.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameReportHelper {
    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        try {
            JSONObject params = new JSONObject().put("method", method).put("is_success", isSuccess ? "yes" : "no");
            AppLog.getInstance().onEventV3("register", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        try {
            JSONObject params = new JSONObject().put("content_type", contentType).put("content_name", contentName)
                    .put("content_id", contentId).put("content_num", contentNumber).put("payment_channel", paymentChannel)
                    .put("currency", currency).put("is_success", isSuccess ? "yes" : "no").put("currency_amount", currencyAmount);
            AppLog.getInstance().onEventV3("purchase", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
