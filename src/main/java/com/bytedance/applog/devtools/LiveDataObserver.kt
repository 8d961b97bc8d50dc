package com.bytedance.applog.devtools

import androidx.lifecycle.Observer

/**
 * The entry button's badge counts the visible events.
 */
class LiveDataObserver(private val manager: FloatingButtonManager) : Observer<List<DevtoolsEvent>> {
    override fun onChanged(value: List<DevtoolsEvent>?) {
        manager.floatingView?.setBadge(value?.size ?: 0)
    }
}
