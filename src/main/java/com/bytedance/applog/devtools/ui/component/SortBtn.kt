/*
 * Shows a sort-direction button that flips between ascending and descending on each tap, swapping
 * its icon and passing the new order to an optional listener. The order starts as ascending.
 * updateSortOrder sets the order from outside and notifies the listener the same way. Changes are
 * reported only once setListener has been called.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.SortChangeListener
import com.bytedance.applog.devtools.SortOrder

@SuppressLint("ViewConstructor", "Recycle")
class SortBtn: FrameLayout {

    private val icon: ImageView

    var order: SortOrder = SortOrder.ASC
    private var listener: SortChangeListener? = null

    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
        val innerView = inflate(context, R.layout.applog_devtools_sort_btn, this)
        icon = innerView.findViewById(R.id.btn)

        // A tap while ASC shows the descending icon and becomes DESC, and any other state returns
        // to ASC. The listener always receives the order after the switch.
        icon.setOnClickListener {
            if (order ==  SortOrder.ASC) {
                icon.setImageResource(R.drawable.applog_devtools_sort_desc_icon)
                order = SortOrder.DESC
                listener?.onSortChanged(order)
            } else {
                icon.setImageResource(R.drawable.applog_devtools_sort_asc_icon)
                order = SortOrder.ASC
                listener?.onSortChanged(order)
            }
        }
    }

    /**
     * Notifies the listener even when d equals the current order, so setting it from code also
     * fires onSortChanged.
     */
    fun updateSortOrder(d: SortOrder) {
        when (d) {
            SortOrder.ASC -> {
                icon.setImageResource(R.drawable.applog_devtools_sort_asc_icon)
                order = SortOrder.ASC
                listener?.onSortChanged(order)
            }

            SortOrder.DESC -> {
                icon.setImageResource(R.drawable.applog_devtools_sort_desc_icon)
                order = SortOrder.DESC
                listener?.onSortChanged(order)
            }
        }
    }

    fun setListener(listener: SortChangeListener) {
        this.listener = listener
    }
}
