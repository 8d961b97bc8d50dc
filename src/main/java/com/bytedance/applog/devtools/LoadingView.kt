/*
 * Inflates the loading layout into this FrameLayout and puts the given text into its text view.
 */
package com.bytedance.applog.devtools

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

class LoadingView : FrameLayout {
    constructor(context: Context, text: String): super(context) {
        inflate(context, R.layout.applog_devtools_loading, this)
        findViewById<TextView>(R.id.text).text = text
    }
}
