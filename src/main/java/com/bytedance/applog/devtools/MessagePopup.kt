/*
 * Attaches a popup to an anchor view. The popup is built once in init, and each click on the
 * anchor shows it at the anchor's left edge, raised by its measured height, then passes the click
 * to the optional listener. The constructor replaces any click listener the anchor already had.
 */
package com.bytedance.applog.devtools

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

class MessagePopup(
    val anchorView: View,
    val message: String,
    val clickListener: View.OnClickListener?
) {
    var popupWindow: PopupWindow

    init {
        val popupView = LayoutInflater.from(anchorView.context)
            .inflate(R.layout.applog_devtools_popup_message, null, false)
        val textView = popupView.findViewById<TextView>(R.id.text)
        textView.text = message
        val popupWindow = PopupWindow(
            popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popupWindow.isTouchable = true
        // Returning false lets touches reach the popup's own views.
        popupWindow.setTouchInterceptor { _, _ -> false }
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.popupWindow = popupWindow
        // 18 dp in pixels, added to y below so that the popup overlaps the anchor's top by that
        // much.
        val dp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 18f,
            popupView.resources.displayMetrics
        )
        anchorView.setOnClickListener {
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)

            // 先测量一次以获取实际高度
            popupView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            // UNSPECIFIED specs measure the unlaid-out view at its natural size; for example, an
            // anchor top at 600 px, a height of 120 and dp at 54 give y = 534.
            val popupHeight = popupView.measuredHeight

            // 计算位置
            val x = location[0]
            val y = location[1] - popupHeight

            popupWindow.showAtLocation(
                anchorView,
                Gravity.NO_GRAVITY,
                x,
                y + dp.toInt()
            )
            clickListener?.onClick(anchorView)
        }
    }

}
