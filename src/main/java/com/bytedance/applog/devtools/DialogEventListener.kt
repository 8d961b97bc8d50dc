package com.bytedance.applog.devtools

interface DialogEventListener {
    fun onShow()

    fun onDismiss()

    /**
     * True when the back key was handled.
     */
    fun onBackPressed(): Boolean
}
