/*
 * Starts an event metadata fetch for the current session on a worker thread and shows a progress
 * dialog that the task dismisses.
 */
package com.bytedance.applog.devtools

import android.app.ProgressDialog
import android.view.View
import android.widget.Toast
import com.bytedance.applog.devtools.ui.EventFragment

class FetchMetaClickListener(@JvmField val fragment: EventFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Does nothing until a session is selected, and session names double as the app ids the
        // key pairs were stored under.
        val name = EventSession.currentSessionName.value ?: return
        if (!RestfulClient.accessKeys.containsKey(name)) {
            Toast.makeText(fragment.context, "获取元数据前请先设置AK&SK", Toast.LENGTH_LONG).show()
            return
        }
        val progress = ProgressDialog(fragment.context)
        progress.setMessage("正在获取元数据...")
        progress.show()
        Thread(FetchMetaTask(name, progress, this)).start()
    }
}
