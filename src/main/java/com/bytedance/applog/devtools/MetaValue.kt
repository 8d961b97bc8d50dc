package com.bytedance.applog.devtools

/**
 * One property of an event in the metadata: its value type ("STRING", "INT", "BOOLEAN", ...).
 */
class MetaValue(@JvmField val type: String?)
