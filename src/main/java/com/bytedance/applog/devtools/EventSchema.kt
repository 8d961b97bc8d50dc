/*
 * Validates event and property names and values against per-app metadata held in events. Each
 * check returns null to skip, an empty string when nothing is reported, or a message prefixed with
 * W: or T:. When events is empty, only the format rules in checkKeyName apply. Once metadata is
 * loaded, unknown events and properties are reported and property values are checked against their
 * declared type. Instances are shared per appId through holder.
 */
package com.bytedance.applog.devtools

import java.util.LinkedHashMap

class EventSchema(public val appId: String) {
    public val events: MutableMap<String, ItemGroup> = LinkedHashMap()

    public fun getPropertyNames(event: String): List<String> {
        // An unknown event yields an empty list.
        val items = events[event]?.metaValues ?: LinkedHashMap()
        return items.keys.toList()
    }

    public fun checkEventName(event: String): String? {
        // The event is upper-cased before the lookup, so reservedEventNames is matched
        // case-insensitively against its stored form.
        if (event.uppercase() in EventConstants.reservedEventNames) {
            return null
        }

        val group = events[event]
        if (events.isNotEmpty()) {
            if (!events.containsKey(event)) {
                val keyCheck = checkKeyName(event)
                return if (keyCheck != null) {
                    "W:新增事件${if (events.isEmpty()) "（未获取到元数据）" else ""}，且${keyCheck}"
                } else {
                    "T:新增事件${if (events.isEmpty()) "（未获取到元数据）" else ""}"
                }
            }
        } else {
            // Without metadata, a name that passes the format rules falls through to the disabled
            // check; group is null there, so the result is an empty string.
            val keyCheck = checkKeyName(event)
            if (keyCheck != null) {
                return "W:${keyCheck}"
            }
        }

        // A group with type 0 is treated as disabled.
        if (group != null && group.type == 0) {
            return "W:事件已被禁用"
        }

        return ""
    }

    public fun checkKeyName(key: String): String? {
        // Format is checked before the reserved-prefix rule, so a key failing both gets only the
        // format message.
        if (!key.matches(EventConstants.keyPattern)) {
            return "KEY不合法（支持字母数字._-，且不超过255个字符）"
        }

        // For example, "$os" or "__id" is rejected here even when it matches keyPattern.
        if (key.startsWith("$") || key.startsWith("__")) {
            return  "KEY与系统预留KEY名规则冲突"
        }

        return null
    }

    public fun checkPropertyValue(event: String, key: String, value: Any?): String? {
        if (event.uppercase() in EventConstants.reservedEventNames) {
            return null
        }
        if (key in EventConstants.reservedPropertyNames) {
            return null
        }

        if (events.isNotEmpty()) {
            // With metadata loaded but the event unknown, property checks stop with an empty
            // string.
            val items = events[event]?.metaValues ?: return ""
            if (!items.containsKey(key)) {
                val keyCheck = checkKeyName(key)
                return if (keyCheck != null) {
                    "W:新增属性，且${keyCheck}"
                } else {
                    "T:新增属性"
                }
            }

            val itemDetail = items[key] ?: return ""
            // A null type, or any type other than STRING, INT and BOOLEAN, accepts every value.
            when(itemDetail.type?.uppercase()) {
                "STRING" -> {
                    if (value !is String) {
                        return "W:属性值类型错误:String，上报后会被强制转换"
                    }
                }
                "INT" -> {
                    if (value !is Int) {
                        // INT accepts any value whose text parses as a double, such as 3.5 or
                        // "42", so only text like "abc" or a null value is reported.
                        try {
                            "$value".toDouble()
                        } catch (t: Throwable) {
                            return "W:属性值类型错误:Integer"
                        }
                    }
                }
                "BOOLEAN" -> {
                    // Boolean true or the string "TRUE" pass, while 1 or "yes" are reported.
                    val valueStr = "$value".lowercase()
                    val legalValues = listOf("true", "false")
                    if (valueStr !in legalValues) {
                        return "W:属性值类型错误:Boolean"
                    }
                }
            }
        } else {
            val keyCheck = checkKeyName(key)
            if (keyCheck != null) {
                return "W:$keyCheck"
            }
        }
        return ""
    }

    public class InstanceHolder {
        /**
         * The check and the insert run under both the holder's monitor and the instances lock, so
         * each appId maps to a single EventSchema.
         */
        @Synchronized
        public fun getInstance(appId: String): EventSchema {
            if (!instances.containsKey(appId)) {
                synchronized(instances) {
                    if (!instances.containsKey(appId)) {
                        instances[appId] = EventSchema(appId)
                    }
                }
            }
            return instances[appId]!!
        }
    }

    public companion object {
        public val holder: InstanceHolder = InstanceHolder()
        private val instances: MutableMap<String, EventSchema> = LinkedHashMap()
    }
}
