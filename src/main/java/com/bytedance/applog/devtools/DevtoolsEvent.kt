/*
 * Holds one captured analytics event and derives its display data from the raw JSON when it is
 * constructed. The key is read from a field that depends on the event type, and the time comes
 * from the first usable timestamp. updateMatches then asks the EventSchema holder for the event's
 * app id how many schema check results apply to the event. getDisplayName prefers a schema-defined
 * name and otherwise falls back to fixed labels.
 */
package com.bytedance.applog.devtools

import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

/**
 * One captured event. Key, time, match count and category are derived from json in init; addEvent
 * may later replace status, json and app id in place.
 */
class DevtoolsEvent(var appId: String?, val type: String, val id: String, var json: JSONObject, var status: EventStatus, var matchCount: Int) {
    val dateFormat = ThreadLocalDateFormat()

    var time = 0L
    val key: String?
    var category: Int? = null

    init {
        // For the known types the key comes from a type-specific field, so LOG_DATA uses log_type
        // and EVENT_V1 uses tag; any other type uses "event" and falls back to the type string
        // itself when that field is absent.
        key = when(type) {
            "LOG_DATA" -> { json.optString("log_type") }
            "TRACE" -> { json.optString("event") }
            "PROFILE" -> { json.optString("event") }
            "EVENT_V1" -> { json.optString("tag") }
            "EVENT_V3" -> { json.optString("event") }
            else -> {
                json.optString("event", type)
            }
        }
        // Time is taken from local_time_ms, then timestamp, then 0.
        time = json.optLong("local_time_ms", json.optLong("timestamp", 0))
        if (time == 0L && json.has("datetime")) {
            time = try {
                // The datetime is parsed with the US locale in the default time zone; a parse
                // exception yields the current time, and a null result yields 0, which the next
                // check also turns into the current time.
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(json.optString("datetime"))?.time ?: 0L
            } catch (e: Throwable) {
                System.currentTimeMillis()
            }
        }
        if (time == 0L) {
            time = System.currentTimeMillis()
        }
        // This must run after key is assigned, because the schema lookup is keyed by it.
        updateMatches()
    }

    // The app id, or null when it is empty
    fun nonEmptyAppId(): String? {
        return if (appId != null && appId!!.isNotEmpty()) {
            appId
        } else null
    }

    fun getDisplayName(): String {
        if (key == null) {
            return "\u65e0\u4e8b\u4ef6\u540d"
        }
        // A schema name wins unless it is empty or is the text "null" in any letter case.
        val appId = nonEmptyAppId()
        val eventKey = key
        if (appId != null && eventKey != null) {
            val holder = EventSchema.holder.getInstance(appId)
            val realName = holder.events[eventKey]?.name?.takeIf { it.toLowerCase(Locale.ROOT) != "null" }
            if (realName != null && realName.isNotEmpty()) return realName
        }
        // For BAV2B_PAGE the label depends on params.duration: 1500 picks the first label, while a
        // missing duration or 0 picks the second. For LAUNCH the label depends on is_background.
        return when(key!!.toUpperCase(Locale.ROOT)) {
            "BAV2B_PAGE" -> {
                val params = json.optJSONObject("params")
                if (params != null && params.optInt("duration", 0) > 0) "\u9875\u9762\u9000\u51fa" else "\u9875\u9762\u8fdb\u5165"
            }
            "TERMINATE" -> {
                "\u5e94\u7528\u9000\u51fa"
            }
            "BAV2B_CLICK" -> {
                "\u70b9\u51fb\u4e8b\u4ef6"
            }
            "LAUNCH" -> {
                if (json.optBoolean("is_background", false)) "\u5e94\u7528\u542f\u52a8\uff08\u540e\u53f0\uff09" else "\u5e94\u7528\u542f\u52a8\uff08\u524d\u53f0\uff09"
            }
            else -> {
                // PROFILE and TRACE events get fixed labels; every other event shows its key
                // unchanged.
                return if (type == "PROFILE") "\u7528\u6237\u5c5e\u6027"
                else if (type == "TRACE") "AppLog\u76d1\u63a7\u57cb\u70b9"
                else key!!
            }
        }
    }

    // Counts the non-empty schema check results for the event name and its params
    fun updateMatches() {
        // Without an app id or key nothing is recomputed, so matchCount and category keep their
        // earlier values.
        val appId = nonEmptyAppId()
        val eventKey = key
        if (appId != null && eventKey != null) {
            val holder = EventSchema.holder.getInstance(appId)
            var count = 0
            val eventMatch = holder.checkEventName(eventKey)
            if (!eventMatch.isNullOrEmpty()) {
                count += 1
            }
            json.run {
                optJSONObject("params")?.apply {
                    for (key in keys()) {
                        // The loop variable shadows the class's key. Each param with a non-empty
                        // check result adds one, so a flagged name plus two flagged params gives
                        // 3.
                        val pm = holder.checkPropertyValue(eventKey, key, this[key])
                        if (!pm.isNullOrEmpty()) {
                            count += 1
                        }
                    }
                }
            }
            matchCount = count
            category = holder.events[eventKey]?.type
        }
    }
}
