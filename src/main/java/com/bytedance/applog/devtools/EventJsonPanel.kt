package com.bytedance.applog.devtools

import android.view.View
import com.bytedance.applog.devtools.ui.component.EventJsonView

class EventJsonPanel(val appId: String, val event: DevtoolsEvent?): BasePanel(R.layout.applog_devtools_event_jsonview) {
    override fun bind(dialog: FloatingDialog, view: View) {
        // Binds only when the layout root is an EventJsonView and an event exists. Otherwise the
        // panel shows without content or a close action.
        if (view is EventJsonView && event != null) {
            view.bindEvent(appId, event)
            view.setCloseOnClickListener { dialog.state.dismiss() }
        }
    }
}
