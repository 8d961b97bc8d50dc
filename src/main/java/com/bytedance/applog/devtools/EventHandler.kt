/*
 * One-method callback that is handed a FloatingEntryView.
 */
package com.bytedance.applog.devtools

interface EventHandler {
    fun onEvent(entry: FloatingEntryView)
}
