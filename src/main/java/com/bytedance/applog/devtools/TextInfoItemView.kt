/*
 * Shows a labelled text row with a copy button and can follow a LiveData. Call observe before the
 * view is attached, because the observer is registered only while the view is attached and is
 * removed on detach.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

@SuppressLint("ViewConstructor")
class TextInfoItemView<T>(context: Context, labelValue: String, textValue: String = ""): FrameLayout(context) {
    var liveData: LiveData<T>? = null
    var observer: Observer<T>? = null
    lateinit var labelView: TextView
    lateinit var textView: TextView

    init {
        inflate(context, R.layout.applog_devtools_text_info_item, this)
        labelView = findViewById(R.id.label)
        labelView.text = labelValue

        textView = findViewById(R.id.text)
        // The listener gets the constructor's textValue, not any text set later through setText.
        findViewById<ImageView>(R.id.copy_btn).setOnClickListener(CopyClickListener(context, textValue, labelValue))
    }

    fun observe(liveData: LiveData<T>?, observer: Observer<T>) {
        this.liveData = liveData
        this.observer = observer
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observer?.apply { liveData?.observeForever(this) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        observer?.apply { liveData?.removeObserver(this) }
    }

    fun setText(text: String) {
        textView.text = text
    }
}
