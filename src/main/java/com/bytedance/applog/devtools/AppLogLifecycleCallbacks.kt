/*
 * Keeps the floating entry button and the dialog's activity references on whichever activity is in
 * the foreground. On resume it starts an orientation tracker, points the dialog references at the
 * activity and its decor view, removes a button left on an earlier layout, adds a new one and
 * observes visible events for its badge; on pause it reverses this. The manager's floatingView,
 * layoutRef and activityHash are set on resume and cleared on pause, which acts only when the
 * stored hash matches the pausing activity.
 */
package com.bytedance.applog.devtools

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import java.lang.ref.WeakReference

class AppLogLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    var orientationListener: OrientationTracker? = null
    /**
     * Kept so that pause can remove the observer that resume registered.
     */
    private var badgeObserver: LiveDataObserver? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        orientationListener = OrientationTracker(activity).apply { enable() }
        FloatingDialog.activityRef = WeakReference(activity)
        // Requires the decor view to be a FrameLayout, or the cast throws.
        FloatingDialog.rootLayoutRef = WeakReference(activity.window.decorView as FrameLayout)
        if (AppLogDevTools.floatingButtonVisible) {
            val manager = FloatingButtonManager.get()
            // 移除上一个页面遗留的悬浮按钮
            if (manager.floatingView != null) {
                val ref = manager.layoutRef
                if (ref != null) {
                    ref.get()?.removeView(manager.floatingView)
                    manager.floatingView = null
                    manager.layoutRef = null
                }
            }
            // Lets pause tell whether it is the activity that owns the button.
            manager.activityHash = activity.hashCode()
            val layout = manager.getLayout(activity)
            if (layout != null) {
                val floatingView = FloatingEntryView(activity.application, null)
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.BOTTOM or Gravity.START
                // Raw pixels: 20 from the start edge and 500 above the bottom.
                params.setMargins(20, params.topMargin, params.rightMargin, 500)
                floatingView.layoutParams = params
                manager.floatingView = floatingView
                manager.layoutRef = WeakReference(layout)
                layout.addView(manager.floatingView)
                // observeForever has no lifecycle owner, so pause has to remove this observer.
                EventListViewModel.getInstance().visibleEvents.observeForever(
                    LiveDataObserver(
                        manager
                    ).also { badgeObserver = it }
                )
            }
            FloatingButtonManager.get().floatingView?.setViewListener(DevtoolsEventHandler())
        }
    }

    override fun onActivityPaused(activity: Activity) {
        orientationListener?.disable()
        orientationListener = null
        if (AppLogDevTools.floatingButtonVisible) {
            val manager = FloatingButtonManager.get()
            // A pause from a different activity leaves the button alone.
            if (manager.activityHash == activity.hashCode() && manager.floatingView != null) {
                var ref = manager.layoutRef
                // With no live layout reference, the layout is looked up again and the view is
                // removed only if it is still attached.
                if (ref == null || ref.get() == null) {
                    val layout = manager.getLayout(activity)
                    val floatingView = manager.floatingView
                    if (floatingView != null) {
                        if (layout != null && ViewCompat.isAttachedToWindow(floatingView)
                        ) {
                            layout.removeView(manager.floatingView)
                        }
                    }
                } else {
                    ref = manager.layoutRef
                    ref?.get()?.removeView(manager.floatingView)

                }
                badgeObserver?.let { EventListViewModel.getInstance().visibleEvents.removeObserver(it) }
                manager.layoutRef = null
                manager.activityHash = null
                manager.floatingView = null
            }
        }
        // Runs for every pausing activity, whatever the hash check decided.
        FloatingDialog.activityRef?.clear()
        FloatingDialog.activityRef = null
        FloatingDialog.rootLayoutRef = null
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
