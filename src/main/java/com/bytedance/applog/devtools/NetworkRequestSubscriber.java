/*
 * Turns network request messages from the log event bus into request records and adds them to the
 * shared network repository. A message is dropped if it is not a JSON object, if isIgnoredApp
 * flags it, or if it lacks appId, nid or url. The single INSTANCE serves as the subscription.
 */
package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import org.json.JSONObject;

public final class NetworkRequestSubscriber implements EventBus.Subscription {
    public static final NetworkRequestSubscriber INSTANCE = new NetworkRequestSubscriber();

    @Override // com.bytedance.applog.log.EventBus.Subscription
    public final void sub(Object obj) {
        if (obj == null) {
            return;
        }
        // A payload that is not a JSONObject becomes null here and is dropped by the null check
        // that follows.
        if (!(obj instanceof JSONObject)) {
            obj = null;
        }
        JSONObject json = (JSONObject) obj;
        if (json == null) {
            return;
        }
        if (DevtoolsUtils.isIgnoredApp(json)) {
            return;
        }
        String appId = json.optString("appId");
        String nid = json.optString("nid");
        String url = json.optString("url");
        JSONObject header = json.optJSONObject("header");
        JSONObject data = json.optJSONObject("data");
        // Without an explicit method, the request counts as 1 when a data object is present and 0
        // otherwise; only 1 maps to POST, so a stored 2, for example, is recorded as GET.
        int method = json.optInt("method", data != null ? 1 : 0);
        RequestRecord request = null;
        // optString returns an empty string for a missing key, so these empty checks are what
        // reject absent fields.
        if (!(appId == null || appId.length() == 0)) {
            if (!(nid == null || nid.length() == 0)) {
                if (!(url == null || url.length() == 0)) {
                    // When the message carries no time, the moment it is handled is recorded
                    // instead.
                    long time = json.optLong("time", System.currentTimeMillis());
                    request = new RequestRecord(appId, nid, url, method == 1 ? HttpMethod.POST : HttpMethod.GET, header, data, time);
                }
            }
        }
        if (request == null) {
            return;
        }
        NetworkRepository.Companion.getInstance().addNetwork(request);
    }
}
