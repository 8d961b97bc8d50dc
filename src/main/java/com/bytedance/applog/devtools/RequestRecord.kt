package com.bytedance.applog.devtools

import java.text.SimpleDateFormat
import org.json.JSONObject

class RequestRecord(
    val url: String,
    val method: String,
    val tag: String,
    val kind: HttpMethod,
    val requestHeaders: JSONObject?,
    val body: JSONObject?,
    val startTime: Long,
) {
    var status: RequestState = RequestState.REQUESTING
    var statusCode = 0
    var requestJson: JSONObject? = null
    var responseJson: JSONObject? = null
    var errorMsg: String? = null
    var timestamp: Long = 0
    /**
     * Any code outside 200..299 counts as failed, including the initial 0 while still requesting.
     */
    val isFailed get() = statusCode !in 200..299

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    val dateFormat: ThreadLocal<SimpleDateFormat> = ThreadLocalDateFormat()

    companion object
}
