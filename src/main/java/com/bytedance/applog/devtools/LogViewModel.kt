/*
 * Keeps every received log in originLogs. It publishes a filtered, sorted copy through liveLogs
 * each time a log is added, or when applyFilters is called after a filter field changes. A log is
 * kept only if it passes the app id, category, minimum level and keyword checks in isFiltered.
 * postValue hands the list to the main thread, so applyFilters can run on any thread.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.applog.log.LogInfo
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class LogViewModel : ViewModel() {
    val originLogs = CopyOnWriteArrayList<LogInfo>()
    public val liveLogs = MutableLiveData<List<LogInfo>>()
    public var offset = 0

    public var categoryFilter = -1
    @JvmField
    public var keyword = ""
    public var levelFilter: Int = -1
    public var sortOrder: SortOrder = SortOrder.DESC
    public var appIdFilter: String = ""

    fun applyFilters() {
        // Logs before the offset are skipped
        // offset must not exceed originLogs.size, or subList throws; at 0 or below the whole list
        // is scanned.
        val logs = if (offset > 0) originLogs.subList(offset, originLogs.size) else originLogs
        val filtered = arrayListOf<LogInfo>()
        for (item in logs) {
            if (!isFiltered(item)) {
                filtered.add(item)
            }
        }
        // The comparator's order is treated as ascending, and DESC reverses the list after
        // sorting.
        if (filtered.size > 1) {
            filtered.sortWith(LogComparator())
        }
        if (sortOrder == SortOrder.DESC) {
            filtered.reverse()
        }
        liveLogs.postValue(filtered)
    }

    @Synchronized
    fun addLog(item: LogInfo) {
        originLogs.add(item)
        applyFilters()
    }

    fun isFiltered(item: LogInfo): Boolean {
        // A log with a null appId always passes the app filter.
        if (appIdFilter.isNotEmpty() && item.appId != null && item.appId != appIdFilter) {
            return true
        }

        if (categoryFilter > -1 && item.category != categoryFilter) {
            return true
        }

        // levelFilter is a minimum: with 2, levels 0 and 1 are dropped.
        if (levelFilter > -1 && item.level < levelFilter) {
            return true
        }

        if (keyword.isNotEmpty()) {
            val text = item.toString().lowercase(Locale.getDefault())
            // Keywords split on single spaces and all must appear, so "net error" keeps only text
            // containing both words; repeated spaces give empty parts, which are skipped.
            val keywords = keyword.lowercase(Locale.getDefault()).split(" ")
            for (kw in keywords) {
                if (kw.isEmpty()) continue
                if (!text.contains(kw)) {
                    return true
                }
            }
        }

        return false
    }

    class InstanceHolder {
        @Synchronized
        fun getInstance(): LogViewModel {
            if (instance == null) {
                instance = LogViewModel()
            }
            return instance ?: throw NullPointerException()
        }
    }

    companion object {
        @JvmField
        val holder = InstanceHolder()
        var instance: LogViewModel? = null
    }
}
