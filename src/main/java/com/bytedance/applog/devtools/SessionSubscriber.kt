/*
 * Turns a session message from the EventBus into session state. Messages that are not JSON, that
 * belong to an ignored app, or that have no app id are dropped before anything is added.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

/**
 * An AppLog instance's init ({appId, header}) opens its session.
 */
internal object SessionSubscriber : EventBus.Subscription {
    override fun sub(o: Any?) {
        if (o !is JSONObject || DevtoolsUtils.isIgnoredApp(o)) return
        val appId = DevtoolsUtils.getAppId(o)
        if (appId.isEmpty()) return
        // A missing header becomes {}, so the session is still added and its LiveData still
        // receives a value.
        val header = o.optJSONObject("header") ?: JSONObject()
        EventSession.addSession(appId, header.toString())
        val session = EventSession.getSession(appId)
        // postValue can be called from any thread, so this works whichever thread delivers the
        // message.
        session.headerLiveData.postValue(header)
        session.status.postValue("已初始化")
    }
}
