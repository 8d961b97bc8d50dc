package com.bytedance.applog.devtools

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class LoadingView : FrameLayout {
    constructor(context: Context, text: String): super(context) {
        inflate(context, R.layout.applog_devtools_loading, this)
        // The layout needs a TextView with id text, or this cast fails.
        val textView: View = findViewById(R.id.text);
        (textView as TextView).text = text
    }
}
