package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

/**
 * An upload result ({appId, ids, result}) updates the status of the events it carried.
 */
internal object UploadSubscriber : EventBus.Subscription {
    override fun sub(o: Any?) {
        if (o !is JSONObject || DevtoolsUtils.isIgnoredApp(o)) return
        val ids = o.optJSONArray("ids") ?: return
        EventListViewModel.getInstance().updateUploadStatus((0 until ids.length()).map { ids.optString(it) }, o.optString("result"))
    }
}
