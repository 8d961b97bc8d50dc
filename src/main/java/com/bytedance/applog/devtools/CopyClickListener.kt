/*
 * On each click, hands the fixed text to DevtoolsUtils.copyToClipboard, with the label plus a
 * "copied" suffix as its message.
 */
package com.bytedance.applog.devtools

import android.content.Context
import android.view.View

class CopyClickListener(private val context: Context, private val text: String, private val label: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        DevtoolsUtils.copyToClipboard(context, text, "${label}已复制")
    }
}
