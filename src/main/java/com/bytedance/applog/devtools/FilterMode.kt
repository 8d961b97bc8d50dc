package com.bytedance.applog.devtools

/**
 * ALL searches the whole event JSON, KEY_ONLY only the event key.
 */
enum class FilterMode {
    ALL, KEY_ONLY
}
