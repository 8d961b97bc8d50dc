/*
 * Builds a card's empty state entirely in code: one TextView with a fixed no-data text, centered
 * and padded, stretched to the frame's full width. Only the Context constructor exists, which is
 * why the ViewConstructor lint is suppressed, so the view is created in code rather than inflated
 * from XML.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Empty content of a card.
 */
@SuppressLint("ViewConstructor")
class PlaceholderView(context: Context) : FrameLayout(context) {
    init {
        val textView = TextView(context)
        textView.text = "暂无数据"
        textView.setTextColor(Color.parseColor("#C9CDD4"))
        textView.gravity = Gravity.CENTER
        // Converts 12dp to pixels for this screen, for example 24px at density 2.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        textView.setPadding(padding, padding, padding, padding)
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
