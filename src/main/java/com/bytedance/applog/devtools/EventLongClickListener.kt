package com.bytedance.applog.devtools

import android.view.View

/**
 * A long press on an event row copies its event key.
 */
class EventLongClickListener(
    private val holder: EventListAdapter.EventViewHolder,
    private val event: DevtoolsEvent
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        DevtoolsUtils.copyToClipboard(holder.itemView.context, event.key ?: "", "已复制事件名")
        return true
    }
}
