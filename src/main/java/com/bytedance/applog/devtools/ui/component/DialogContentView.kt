package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.bytedance.applog.devtools.FloatingDialog

internal class DialogContentView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    var topLess = 0

    // Measured width of the root layout, or 0 while the dialog is not attached
    private val rootWidth: Int
        get() = if (FloatingDialog.rootLayoutRef != null && FloatingDialog.activityRef != null) {
            FloatingDialog.rootLayoutRef!!.get()!!.measuredWidth
        } else 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val rootBottom = if (FloatingDialog.rootLayoutRef != null && FloatingDialog.activityRef != null) getAvailableHeight() else 0
        // Height is capped at 0.8 of the available height when the root is wider than
        // FloatingDialog.getRootHeight(), otherwise 0.9, minus topLess. For example, 2000 available and
        // not wider gives 1800, and topLess 100 leaves 1700. AT_MOST lets the content end up
        // shorter.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                (rootBottom * (if (rootWidth > FloatingDialog.getRootHeight()) .8 else .9)).toInt() - topLess,
                MeasureSpec.AT_MOST
            )
        )
    }

    // Root layout height minus the display cutout's top and bottom safe insets
    private fun getAvailableHeight(): Int {
        val rect = Rect()
        if (FloatingDialog.activityRef != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FloatingDialog.activityRef!!.get()!!.window.decorView.rootWindowInsets?.displayCutout?.apply {
                rect.set(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom)
            }
        }
        // Below API P, or with no cutout, rect stays all zero and the full measured height is
        // returned.
        return FloatingDialog.rootLayoutRef!!.get()!!.measuredHeight - rect.bottom - rect.top
    }
}
