/*
 * Pushes each observed log list into the LogAdapter and redraws all of its items.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.log.LogInfo

class AdapterUpdater(private val adapter: LogAdapter) : Observer<List<LogInfo>> {
    override fun onChanged(value: List<LogInfo>) {
        adapter.logs = value
        adapter.notifyDataSetChanged()
    }
}
