package com.bytedance.applog.devtools

import android.app.Activity
import android.widget.FrameLayout
import java.lang.ref.WeakReference

/**
 * The one floating entry button and the layout and activity it is attached to.
 */
class FloatingButtonManager private constructor() {
    var floatingView: FloatingEntryView? = null
    var layoutRef: WeakReference<FrameLayout>? = null
    var activityHash: Int? = null

    fun getLayout(activity: Activity): FrameLayout? {
        return activity.window?.decorView as? FrameLayout
    }

    companion object {
        private val instance = FloatingButtonManager()

        @JvmStatic
        fun get(): FloatingButtonManager = instance
    }
}
