/*
 * Holds one HTTP request's fixed request data plus response fields filled in later, with status
 * starting as REQUESTING. isFailed is true for any statusCode outside 200..299, including the
 * initial 0.
 */
package com.bytedance.applog.devtools

import java.text.SimpleDateFormat
import org.json.JSONObject

class RequestRecord(
    val appId: String,
    val requestId: String,
    val url: String,
    val method: HttpMethod,
    val requestHeaders: JSONObject?,
    val body: JSONObject?,
    val startTime: Long,
) {
    var status: RequestState = RequestState.REQUESTING
    var statusCode = 0
    var responseHeaders: JSONObject? = null
    var responseJson: JSONObject? = null
    var errorMsg: String? = null
    var timestamp: Long = 0
    val isFailed get() = statusCode !in 200..299

    val dateFormat: ThreadLocal<SimpleDateFormat> = ThreadLocalDateFormat()

    companion object
}
