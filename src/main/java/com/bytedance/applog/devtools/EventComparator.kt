/*
 * Compares DevtoolsEvents by their time field alone, so equal times compare as 0.
 */
package com.bytedance.applog.devtools

/**
 * Oldest first.
 */
class EventComparator : Comparator<DevtoolsEvent> {
    override fun compare(o1: DevtoolsEvent, o2: DevtoolsEvent): Int {
        return o1.time.compareTo(o2.time)
    }
}
