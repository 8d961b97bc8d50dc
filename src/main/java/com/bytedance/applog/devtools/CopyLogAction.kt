/*
 * On each click, hands the stored log to DevtoolsUtils.copyToClipboard, using the clicked view's
 * context.
 */
package com.bytedance.applog.devtools

import android.view.View

class CopyLogAction(private val log: String) : View.OnClickListener {
    override fun onClick(v: View) {
        DevtoolsUtils.copyToClipboard(v.context, log, "已复制日志")
    }
}
