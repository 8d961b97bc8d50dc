/*
 * Compares RequestRecords by startTime alone; records that start at the same time compare equal.
 */
package com.bytedance.applog.devtools

/**
 * Earliest start first.
 */
class InfoComparator : Comparator<RequestRecord> {
    override fun compare(o1: RequestRecord, o2: RequestRecord): Int {
        return o1.startTime.compareTo(o2.startTime)
    }
}
