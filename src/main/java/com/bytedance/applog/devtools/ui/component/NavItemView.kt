/*
 * Builds a navigation item from a layout holding a label and an icon, taking the label and the
 * unselected icon from AppLogDevTools styleable attributes and keeping the TypedArray so the style
 * can be applied again later.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.devtools.R

@SuppressLint("ViewConstructor", "Recycle")
class NavItemView: FrameLayout {

    /**
     * Held for the view's lifetime so applyUnselectedStyle can read the unselected icon again
     * after construction.
     */
    val attributes: TypedArray

    lateinit var textView: TextView
    lateinit var iconView: ImageView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        attributes = context.obtainStyledAttributes(attrs, R.styleable.AppLogDevTools)

        inflate(context, R.layout.applog_devtools_nav_item, this)

        textView = findViewById(R.id.text)
        iconView = findViewById(R.id.icon)

        val txt = attributes.getString(R.styleable.AppLogDevTools_applog_devtools_text)
        textView.text = txt ?: ""

        // Each item starts in the unselected look, with a grey label.
        applyUnselectedStyle()
    }

    fun applyUnselectedStyle() {
        iconView.setImageDrawable(attributes.getDrawable(R.styleable.AppLogDevTools_applog_devtools_unselected_icon))
        textView.setTextColor(Color.parseColor("#86909C"))
    }
}
