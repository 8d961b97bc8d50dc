/*
 * Runs off the main thread to fetch event metadata for one session. A non-empty result is cached
 * and posted to the session's events, then the outcome is toasted on the current activity and the
 * dialog is closed.
 */
package com.bytedance.applog.devtools

import android.app.ProgressDialog
import android.widget.Toast
import org.json.JSONArray

class FetchMetaTask(
    private val sessionName: String,
    private val dialog: ProgressDialog,
    private val listener: FetchMetaClickListener
) :
    Runnable {
    override fun run() {
        var list = RestfulClient.instance.value.fetchEventMeta(sessionName, true)
        if (list.length() > 0) {
            EventMetaStore.saveEventMeta(sessionName, list)
        } else {
            list = JSONArray()
        }
        if (list.length() > 0) {
            val session = EventSession.getSession(sessionName)
            session.eventsLiveData.postValue(list)
            // No toast is shown when no activity is resumed, since pause clears activityRef.
            FloatingDialog.activityRef?.get()?.runOnUiThread {
                Toast.makeText(listener.fragment.context, "元数据已刷新", Toast.LENGTH_SHORT).show()
            }
        } else {
            FloatingDialog.activityRef?.get()?.runOnUiThread {
                Toast.makeText(listener.fragment.context, "未获取到任何元数据", Toast.LENGTH_SHORT).show()
            }
        }
        dialog.dismiss()
    }
}
