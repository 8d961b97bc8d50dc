/*
 * Shows a JSONObject in a dialog when the layout root is a JsonView, whose close control dismisses
 * it.
 */
package com.bytedance.applog.devtools

import android.view.View
import com.bytedance.applog.devtools.ui.component.JsonView
import org.json.JSONObject

class JsonPanel(val json: JSONObject) : BasePanel(R.layout.applog_devtools_jsonview) {
    override fun bind(dialog: FloatingDialog, view: View) {
        if (view is JsonView) {
            view.setJson(json)
            view.setCloseOnClickListener { dialog.state.dismiss()}
        }
    }
}
