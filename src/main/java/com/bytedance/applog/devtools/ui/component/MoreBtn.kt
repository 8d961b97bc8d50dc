/*
 * Toggle button: one tap rotates its icon to 90 degrees and calls onOpen, and the next tap rotates
 * it back to 0 and calls onClose.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.MoreListener
import com.bytedance.applog.devtools.R

@SuppressLint("ViewConstructor", "Recycle")
class MoreBtn(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var listener: MoreListener? = null
    /**
     * Holds the open or closed state as the target angle, where 0 means closed and 90 means open.
     * It is set after the listener call, so it flips even when no listener is set.
     */
    private var rotation = .0f

    init {
        inflate(context, R.layout.applog_devtools_more_btn, this).also { rootView ->
            val icon: ImageView = rootView.findViewById(R.id.btn_icon)
            rootView.setOnClickListener {
                if (rotation > .0f) {
                    icon.animate().rotation(.0f)
                    listener?.apply { onClose() }
                    rotation = .0f
                } else {
                    icon.animate().rotation(90f)
                    listener?.apply { onOpen() }
                    rotation = 90f
                }
            }
        }

    }
}
