package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.EventFragment

class EventListObserver(private val fragment: EventFragment, private val adapter: EventListAdapter) :
    Observer<List<DevtoolsEvent>> {

    /**
     * UPLOADED counts as success; other statuses at or above CACHED count as stored; lower ones
     * only add to the total. Warning counts any match, whatever the status.
     */
    override fun onChanged(value: List<DevtoolsEvent>) {
        var success = 0
        var warning = 0
        var inDb = 0
        value.forEach {
            if (it.status == EventStatus.UPLOADED) {
                success += 1
            } else if (it.status >= EventStatus.CACHED) {
                inDb += 1
            }
            if (it.matchCount > 0) {
                warning += 1
            }
        }
        adapter.events = value
        adapter.notifyDataSetChanged()
        fragment.eventTotalNum.setNum(value.size)
        fragment.eventSuccessNum.setNum(success)
        fragment.eventWarningNum.setNum(warning)
        fragment.eventInDbNum.setNum(inDb)
    }
}
