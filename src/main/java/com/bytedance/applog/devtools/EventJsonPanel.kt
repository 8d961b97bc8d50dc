package com.bytedance.applog.devtools

import android.view.View
import com.bytedance.applog.devtools.ui.component.EventJsonView

class EventJsonPanel(val eventName: String, val callback: DevtoolsEvent?): BasePanel(R.layout.applog_devtools_event_jsonview) {
    override fun bind(dialog: FloatingDialog, view: View) {
        // Binds only when the layout root is an EventJsonView and a callback exists. Otherwise the
        // panel shows without content or a close action.
        if (view is EventJsonView && callback != null) {
            view.bindEvent(eventName, callback)
            view.setCloseOnClickListener { dialog.holder.dismiss() }
        }
    }
}
