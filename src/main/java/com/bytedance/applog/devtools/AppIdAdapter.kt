package com.bytedance.applog.devtools

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

/**
 * A popup list of strings under its anchor. A pick calls onResult and closes the list; any close
 * calls onDismiss. With openOnAnchorClick the list stays with its anchor and opens on each tap of
 * it; without, it is a one-off list opened at once.
 */
class AppIdAdapter(
    private val anchor: View,
    var items: List<String>,
    private val callback: ResultCallback,
    private val openOnAnchorClick: Boolean
) {
    private val listLayout = LinearLayout(anchor.context)
    private val popupWindow: PopupWindow

    init {
        listLayout.orientation = LinearLayout.VERTICAL
        val scrollView = ScrollView(anchor.context)
        scrollView.addView(listLayout)
        popupWindow = PopupWindow(scrollView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popupWindow.isOutsideTouchable = true
        popupWindow.setOnDismissListener { callback.onDismiss() }
        refresh()
        if (openOnAnchorClick) {
            anchor.setOnClickListener { show() }
        } else {
            show()
        }
    }

    fun refresh() {
        listLayout.removeAllViews()
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, anchor.resources.displayMetrics).toInt()
        for (item in items) {
            val row = TextView(anchor.context)
            row.text = item
            row.setTextColor(Color.parseColor("#1D2129"))
            row.setPadding(padding, padding, padding, padding)
            row.setOnClickListener {
                callback.onResult(item)
                popupWindow.dismiss()
            }
            listLayout.addView(row)
        }
    }

    fun show() {
        if (anchor.width > 0) {
            popupWindow.width = anchor.width
        }
        popupWindow.showAsDropDown(anchor)
    }
}
