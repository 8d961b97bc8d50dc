/*
 * Shows one status-check row by inflating its layout into itself, then setting the label, the text
 * and the text color from the constructor arguments.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

@SuppressLint("ViewConstructor", "Recycle")
class StatusCheckItemView(context: Context, label: String, text: String, textColor: Int) :
    FrameLayout(context) {
    init {
        inflate(context, R.layout.applog_devtools_status_check_item, this)
        val labelView = findViewById<TextView>(R.id.label)
        val textView = findViewById<TextView>(R.id.text)
        labelView.text = label
        textView.text = text
        textView.setTextColor(textColor)
    }
}
