/*
 * Root view of the floating dialog that turns window attach and detach into the listener's onShow
 * and onDismiss calls, and offers the back key to the listener before normal dispatch. It takes
 * focus when constructed so that key events reach it.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.RelativeLayout
import com.bytedance.applog.devtools.DialogEventListener

internal class DialogRootView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    var listener: DialogEventListener? = null

    init {
        focusSelf()
    }

    fun focusSelf() {
        isFocusableInTouchMode = true
        isFocusable = true
        requestFocus()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back is offered only on key release and only while attached; a true return from
        // onBackPressed consumes it, otherwise normal dispatch runs.
        if (isAttachedToWindow && event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) listener?.let {
            if (it.onBackPressed()) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener?.apply { onShow() }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onDetachedFromWindow() {
        listener?.apply { onDismiss() }
        super.onDetachedFromWindow()
    }
}
