/*
 * Drop-down selector: a tap rotates the arrow and opens an AppIdAdapter over the current items. A
 * chosen result becomes the shown text and is passed to the select listener, and dismissal turns
 * the arrow back. setItems replaces the items and keeps the shown text consistent with them.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.devtools.AppIdAdapter
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.ResultCallback
import com.bytedance.applog.devtools.SelectListener

class DropMenu(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    @SuppressLint("CustomViewStyleable")
    private val attributes: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.AppLogDevTools)
    private val items = mutableListOf<String>()
    val textView: TextView
    val arrow: ImageView

    private var selectListener: SelectListener? = null

    init {
        val rootView = inflate(context, R.layout.applog_devtools_drop_menu, this)
        textView = findViewById(R.id.value)
        arrow = findViewById(R.id.arrow)

        // The optional styled text attribute sets the first label, which setItems may replace
        // later.
        val title: String? = attributes.getString(R.styleable.AppLogDevTools_applog_devtools_text)
        title?.apply { textView.text = this }

        rootView.setOnClickListener {
            arrow.animate().rotation(180f)
            AppIdAdapter(it, items, object : ResultCallback {
                override fun onResult(result: String) {
                    textView.text = result
                    selectListener?.apply {
                        onSelect(result)
                    }
                }

                override fun onDismiss() {
                    arrow.animate().rotation(.0f)
                }

            }, false)
        }
    }

    fun setItems(data: List<String>) {
        items.clear()
        items.addAll(data)

        // The current label is kept when it is one of the new items; if the label is empty or not
        // in the list, the first item is shown. For example, label "b" with data [a, c] becomes
        // "a", and an empty list changes nothing.
        if (data.isNotEmpty() && (textView.text.isEmpty() || !data.contains(textView.text))) {
            textView.text = data[0]
        }
    }

    fun setOnSelectListener(listener: SelectListener) {
        selectListener = listener
    }
}
