/*
 * Receives user info messages from the log event bus and posts them to the event session of the
 * sending app. A JSON copy of the whole message is always posted as user info. The unique id and
 * its type are posted only when their keys are present. Non-JSON payloads and ignored apps are
 * dropped.
 */
package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserIdSubscriber implements EventBus.Subscription {
    public static final UserIdSubscriber INSTANCE = new UserIdSubscriber();

    @Override // com.bytedance.applog.log.EventBus.Subscription
    public final void sub(Object obj) throws JSONException {
        if (obj == null) {
            return;
        }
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
        // Re-parsing the text gives an independent copy, so later changes to the bus object do not
        // reach the posted values; a parse failure is thrown as JSONException.
        JSONObject copyObj = new JSONObject(obj.toString());
        if (copyObj.has("user_unique_id")) {
            // Each post looks up the session again, by the app id of the original message.
            EventSession.SessionRegistry.getSession(DevtoolsUtils.getAppId(json)).userUniqueId.postValue(copyObj.optString("user_unique_id"));
        }
        if (copyObj.has("user_unique_id_type")) {
            EventSession.SessionRegistry.getSession(DevtoolsUtils.getAppId(json)).userUniqueIdType.postValue(copyObj.optString("user_unique_id_type"));
        }
        EventSession.SessionRegistry.getSession(DevtoolsUtils.getAppId(json)).userInfo.postValue(copyObj);
    }
}
