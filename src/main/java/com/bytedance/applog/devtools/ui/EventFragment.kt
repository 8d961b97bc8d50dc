/*
 * Wires the event tab's controls to the shared EventListViewModel. The list follows visibleEvents
 * through EventListObserver, which is given this fragment and its adapter. The type filter and the
 * sort button each set one view-model field and then call publish, and the list changes only after
 * that publish. The four counters are public fields. Search input goes to SearchEventWatcher, and
 * the fetch button goes to FetchMetaClickListener with this fragment.
 */
package com.bytedance.applog.devtools.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.devtools.EventListAdapter
import com.bytedance.applog.devtools.EventListObserver
import com.bytedance.applog.devtools.EventListViewModel
import com.bytedance.applog.devtools.FetchMetaClickListener
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.SearchEventWatcher
import com.bytedance.applog.devtools.SelectListener
import com.bytedance.applog.devtools.SortChangeListener
import com.bytedance.applog.devtools.SortOrder
import com.bytedance.applog.devtools.ui.component.DropMenu
import com.bytedance.applog.devtools.ui.component.IconTextView
import com.bytedance.applog.devtools.ui.component.SortBtn

/**
 * The event tab: list, counters, search, type filter, sort order and the metadata fetch button.
 */
class EventFragment(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val eventTotalNum: IconTextView
    val eventSuccessNum: IconTextView
    val eventWarningNum: IconTextView
    val eventInDbNum: IconTextView
    /**
     * The same adapter is set on the list and handed to the observer.
     */
    val adapter = EventListAdapter()

    init {
        inflate(context, R.layout.applog_devtools_fragment_event, this)
        eventTotalNum = findViewById(R.id.event_total_num)
        eventSuccessNum = findViewById(R.id.event_success_num)
        eventWarningNum = findViewById(R.id.event_warning_num)
        eventInDbNum = findViewById(R.id.event_in_db_num)
        val viewModel = EventListViewModel.getInstance()

        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // With no lifecycle owner, updates keep arriving for as long as the view model emits them.
        viewModel.visibleEvents.observeForever(EventListObserver(this, adapter))

        findViewById<EditText>(R.id.search).addTextChangedListener(SearchEventWatcher())

        val typeFilter = findViewById<DropMenu>(R.id.type_filter)
        // Labels keep TYPES' insertion order, so 全部 is the first item.
        typeFilter.setItems(TYPES.keys.toList())
        typeFilter.setOnSelectListener(object : SelectListener {
            override fun onSelect(value: String) {
                // An unknown label falls back to "", which keeps every type.
                viewModel.typeFilter = TYPES[value] ?: ""
                // Setting typeFilter alone does not change the list; publish applies it.
                viewModel.publish()
            }
        })

        val sortBtn = findViewById<SortBtn>(R.id.sort_btn)
        sortBtn.setListener(object : SortChangeListener {
            override fun onSortChanged(order: SortOrder) {
                viewModel.sortOrder = order
                // As with the filter, the new order shows only after publish.
                viewModel.publish()
            }
        })
        // Only a stored DESC is pushed to the button; for ASC, the button keeps the state it was
        // inflated with.
        if (viewModel.sortOrder == SortOrder.DESC) {
            sortBtn.updateSortOrder(SortOrder.DESC)
        }

        findViewById<ImageView>(R.id.fetch_btn).setOnClickListener(FetchMetaClickListener(this))
    }

    companion object {
        /**
         * Type filter labels and the event types they keep ("" keeps all).
         */
        val TYPES = linkedMapOf(
            "全部" to "",
            "V3" to "EVENT_V3",
            "自定义事件" to "EVENT_V3_0",
            "预置事件" to "EVENT_V3_1",
            "全埋点" to "EVENT_V3_2",
            "V1" to "EVENT_V1",
            "用户属性" to "PROFILE",
            "埋点监控" to "TRACE",
            "LAUNCH" to "LAUNCH",
            "TERMINATE" to "TERMINATE",
            "MISC" to "LOG_DATA"
        )
    }
}
