/*
 * Receives the label picked in a DropMenu, as EventFragment's type filter does.
 */
package com.bytedance.applog.devtools

interface SelectListener {
    fun onSelect(value: String)
}
