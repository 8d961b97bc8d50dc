/*
 * Compares LogInfo entries by their time field alone; entries with the same time compare equal.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.LogInfo

/**
 * Oldest first.
 */
class LogComparator : Comparator<LogInfo> {
    override fun compare(o1: LogInfo, o2: LogInfo): Int {
        return o1.time.compareTo(o2.time)
    }
}
