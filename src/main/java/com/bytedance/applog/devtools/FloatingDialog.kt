/*
 * Shows overlay dialogs by inflating a dialog layout and adding it to a tracked FrameLayout of the
 * current activity, rather than opening a window. The companion holds state shared by all dialogs:
 * weak references to the activity and the root layout, a stack of DialogState, and a generation
 * counter that each show raises. create and createFromJson build a panel, construct the dialog,
 * which pushes its state and binds the panel, and then show it. Both return null when no activity
 * is tracked, because construction dereferences activityRef.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.lang.ref.WeakReference
import java.util.LinkedList
import org.json.JSONObject

/**
 * Its view is added to the current activity's root layout. Each instance pushes its state onto
 * dialogStack and binds its panel when constructed.
 */
class FloatingDialog(val panel: BasePanel) {
    @SuppressLint("InflateParams")
    val view = LayoutInflater.from(activityRef!!.get()).inflate(R.layout.applog_devtools_dialog, null)
    /**
     * The state captures generation before show raises it, so on a fresh counter the first
     * dialog's state holds 0 and the counter becomes 1.
     */
    var state = DialogState(this, generation)

    /**
     * Properties run in declaration order, so view and state already exist when the panel is bound
     * to state.content.
     */
    init {
        dialogStack.add(state)
        panel.bind(this, state.content)
    }

    companion object {
        var activityRef: WeakReference<Activity>? = null
        @SuppressLint("StaticFieldLeak")
        var rootLayoutRef: WeakReference<FrameLayout>? = null
        var dialogStack: LinkedList<DialogState> = LinkedList()
        @Volatile
        var generation: Int = 0

        /**
         * Returns 0 when either reference is unset. Example: a visible bottom of 2400 px, a screen
         * height of 2280 px and a 72 px status bar give 48.
         */
        fun getNavigationOffset(): Int {
            if (activityRef == null || rootLayoutRef == null) {
                return 0
            }
            val activity = activityRef!!.get()
            val resources = activity!!.resources
            // Looks up the platform's own status bar height dimension by name.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            val statusBarHeight = resources.getDimensionPixelSize(resourceId)

            val rect = Rect()
            rootLayoutRef!!.get()!!.getGlobalVisibleRect(rect)
            val displayMetrics = activityRef!!.get()!!.resources.displayMetrics
            val screenHeight = displayMetrics.heightPixels
            return (rect.bottom - screenHeight - statusBarHeight)
        }

        fun getRootHeight(): Int {
            if (rootLayoutRef == null) {
                return 0
            }
            // measuredHeight stays 0 until the layout has been measured.
            return rootLayoutRef!!.get()!!.measuredHeight
        }

        fun create(
                title: String,
                content: String,
                okText: String? = null,
                cancelText: String? = null,
                onOkClick: View.OnClickListener? = null,
                onCancelClick: View.OnClickListener? = null,
                otherText: String? = null,
                onOtherClick: View.OnClickListener? = null): FloatingDialog? {
            if (activityRef == null) {
                return null
            }
            val dialog = FloatingDialog(ConfirmDialogItem(title, content, okText, cancelText, onOkClick, onCancelClick, otherText, onOtherClick))
            dialog.show()
            return dialog
        }

        fun createFromJson(json : JSONObject?) : FloatingDialog? {
            if (activityRef != null && json != null) {
                val dialog = FloatingDialog(JsonPanel(json))
                dialog.show()
                return dialog
            }
            return null
        }
    }

    fun show() {
        // addView throws when a child already has a parent, so the view is detached first, and
        // show can be called again to re-attach it.
        if (view.parent is ViewGroup) {
            val parent = view.parent as ViewGroup
            parent.removeView(view)
        }
        // Without a live root layout nothing is attached, but the counter still rises and focus is
        // still requested.
        if (rootLayoutRef != null && rootLayoutRef!!.get() != null) {
            rootLayoutRef!!.get()?.addView(view)
        }
        ++generation
        // A view must be focusable in touch mode for requestFocus to succeed while the device is
        // in touch mode.
        state.rootLayout.isFocusableInTouchMode = true
        state.rootLayout.isFocusable = true
        state.rootLayout.requestFocus()
    }

    fun getContentMargins() = panel.getContentMargins()
}
