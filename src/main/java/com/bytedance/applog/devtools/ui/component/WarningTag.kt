/*
 * Wraps an inflated layout holding one text view and offers setText to change its label. The
 * TextView is also public, so callers can reach it directly.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.applog.devtools.R

@SuppressLint("ViewConstructor", "Recycle")
class WarningTag: FrameLayout {

    val textView: TextView

    constructor(context: Context, attr: AttributeSet?): super(context, attr) {
        val view = inflate(context, R.layout.applog_devtools_warning_tag, this)

        textView = view.findViewById(R.id.text)
    }

    fun setText(txt: String) {
        textView.text = txt
    }
}
