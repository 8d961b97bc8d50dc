package com.bytedance.applog.devtools

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * SimpleDateFormat is not thread-safe, so each thread gets its own "HH:mm:ss.SSS" instance.
 */
class ThreadLocalDateFormat : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat {
        return SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
    }
}
