package com.bytedance.applog.devtools

import android.graphics.Rect
import android.view.View

/**
 * Content of a FloatingDialog: its layout is inflated into the dialog's container and bound once.
 */
abstract class BasePanel(val layoutRes: Int) {
    /**
     * Margins of the content in dp (left, top, right, bottom); -1 keeps the layout's own.
     */
    open val bounds: Rect
        get() = Rect(-1, -1, -1, -1)

    /**
     * A cancelable panel closes on the back key and on a tap outside its content.
     */
    open fun isCancelable(): Boolean = true

    abstract fun bind(dialog: FloatingDialog, view: View)

    open fun onClose() {
    }

    fun getContentMargins(): Rect = bounds
}
