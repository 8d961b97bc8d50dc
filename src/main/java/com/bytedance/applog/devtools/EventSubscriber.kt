package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

/**
 * Each event AppLog records ({appId, type, id, data}) becomes a collected DevtoolsEvent of its app
 * id.
 */
internal object EventSubscriber : EventBus.Subscription {
    override fun sub(o: Any?) {
        if (o !is JSONObject || DevtoolsUtils.isIgnoredApp(o)) return
        val appId = DevtoolsUtils.getAppId(o)
        val id = o.optString("id")
        val data = o.optJSONObject("data")
        if (appId.isEmpty() || id.isEmpty() || data == null) return
        EventListViewModel.getInstance().addEvent(DevtoolsEvent(appId, o.optString("type", "EVENT_V3"), id, data, EventStatus.COLLECTED, 0))
    }
}
