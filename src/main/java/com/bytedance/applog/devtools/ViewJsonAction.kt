/*
 * On each click, passes the stored JSON, possibly null, to FloatingDialog.createFromJson.
 */
package com.bytedance.applog.devtools

import android.view.View
import org.json.JSONObject

class ViewJsonAction(private val json: JSONObject?) : View.OnClickListener {
    override fun onClick(v: View?) {
        FloatingDialog.createFromJson(json)
    }
}
