/*
 * Row of an icon, a label and an optional count, built either from XML attributes or from code.
 * The code constructor runs the XML constructor with no attributes. It then sets the label and
 * icon, and shows the count only when the given string is not empty.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.devtools.R

@SuppressLint("ViewConstructor", "Recycle")
class IconTextView : FrameLayout {
    private val icon: ImageView
    private val text: TextView
    private val num: TextView

    constructor(context: Context, icon: Int, text: String, num: String) : this(context, null) {
        this.text.text = text
        this.icon.setImageResource(icon)
        if (num.isNotEmpty()) {
            this.num.text = num
            this.num.visibility = VISIBLE
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.applog_devtools_icon_text, this).also { view ->
            icon = view.findViewById(R.id.icon)
            text = view.findViewById(R.id.text)
            num = view.findViewById(R.id.num)

            val attributes = context.obtainStyledAttributes(attrs, R.styleable.AppLogDevTools)
            attributes.getString(R.styleable.AppLogDevTools_applog_devtools_text)?.also { text.text = it }
            // The icon attribute is read as a string only to test that it is present; the drawable
            // itself is then loaded from the same index.
            attributes.getString(R.styleable.AppLogDevTools_applog_devtools_text_icon)?.also { icon.setImageDrawable(attributes.getDrawable(R.styleable.AppLogDevTools_applog_devtools_text_icon)) }
            attributes.getString(R.styleable.AppLogDevTools_applog_devtools_num)?.also {
                num.text = attributes.getString(R.styleable.AppLogDevTools_applog_devtools_num)
                num.visibility = VISIBLE
            }
            // The count color falls back to #333333 when the attribute is absent.
            num.setTextColor(attributes.getColor(R.styleable.AppLogDevTools_applog_devtools_num_color, Color.parseColor("#333333")))
        }
    }

    fun setNum(n: Int) {
        num.text = n.toString()
        // Makes this whole view visible, undoing a GONE set by a caller, so that a count assigned
        // later shows up.
        visibility = VISIBLE
    }

    fun setText(s: String) {
        text.text = s
    }

    fun setTextColor(c: Int) {
        text.setTextColor(c)
    }
}
