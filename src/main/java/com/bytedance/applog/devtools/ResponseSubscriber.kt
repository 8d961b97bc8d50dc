/*
 * Receives response events from the EventBus. For JSON payloads from apps that are not ignored and
 * that carry a non-empty nid, it completes the matching request in NetworkRepository with the
 * status code, body, headers and time.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

internal object ResponseSubscriber : EventBus.Subscription {
    override fun sub(o: Any?) {
        if (o is JSONObject) {
            if (DevtoolsUtils.isIgnoredApp(o)) return
            val nid = o.optString("nid")
            if (nid.isNotEmpty()) {
                // A missing statusCode becomes -1, and a missing time becomes the current time.
                val code = o.optInt("statusCode", -1)
                val responseString = o.optString("responseString")
                val responseBytes = o.opt("responseByte")
                val time = o.optLong("time", System.currentTimeMillis())
                val header = o.optJSONObject("header")
                // A responseByte value of any type other than ByteArray is passed as null.
                NetworkRepository.getInstance().completeRequest(
                    DevtoolsUtils.getAppId(o),
                    nid,
                    code,
                    responseString,
                    responseBytes as? ByteArray,
                    header,
                    time
                )
            }
        }
    }
}
