package com.bytedance.applog.devtools

import android.view.View

/**
 * A long press on an event row; nothing in the panel gives it an action, so it is not consumed.
 */
class EventLongClickListener(
    private val holder: EventListAdapter.EventViewHolder,
    private val event: DevtoolsEvent
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        return false
    }
}
