package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps every captured event in one process-wide list and publishes a filtered, sorted view of it
 * as LiveData. addEvent merges repeats by id or appends new events. Both addEvent and
 * updateUploadStatus end by calling publish, which applies the filter fields at that moment.
 */
class EventListViewModel : ViewModel() {
    /**
     * Copy-on-write lets publish take snapshots while other threads add events.
     */
    val events = CopyOnWriteArrayList<DevtoolsEvent>()
    val typeOptions = MutableLiveData<List<String>>()
    val nameOptions = MutableLiveData<List<String>>()
    val tagOptions = MutableLiveData<List<String>>()
    val visibleEvents = MutableLiveData<List<DevtoolsEvent>>()
    val sourceOptions = MutableLiveData<List<String>>()

    var typeFilter = ""
    var searchText = ""
    var sortOrder = SortOrder.DESC
    var filterMode = FilterMode.ALL
    var appIdFilter = ""
    var statusFilter = -1
    var categoryFilter = -1

    /**
     * publish skips this many of the oldest inserted events; a value of 5 hides the first five.
     */
    var baseIndex = 0
    /**
     * The highest time among inserted events; any newer event is appended without searching for a
     * duplicate.
     */
    var latestTime = 0L

    companion object {
        private var instance: EventListViewModel? = null

        @Synchronized
        fun getInstance(): EventListViewModel {
            return instance ?: EventListViewModel().also {
                instance = it
            }
        }
    }

    @Synchronized
    fun addEvent(event: DevtoolsEvent) {
        var needInsert = true
        // Only events not newer than latestTime are checked for an existing id. A match updates
        // status and json in place and nothing is inserted.
        if (events.isNotEmpty() && event.time <= latestTime) {
            events.firstOrNull { it.id == event.id }?.let {
                it.status = event.status
                it.json = event.json
                // The app id is filled in only when the stored copy has none. Matches are then
                // recomputed because they depend on the app id.
                if (it.nonEmptyAppId() == null) {
                    val appId = event.nonEmptyAppId()
                    if (appId != null && appId.isNotEmpty()) {
                        it.appId = appId
                        it.updateMatches()
                    }
                }
                needInsert = false
            }
        }
        if (needInsert) {
            if (event.time > latestTime) {
                latestTime = event.time
            }
            events.add(event)
        }
        publish()
    }

    /**
     * Returns true when the event should be hidden.
     */
    fun isFiltered(event: DevtoolsEvent): Boolean {
        val appId = event.nonEmptyAppId()
        // Events without an app id always pass the app id filter.
        if (appId != null && appId.isNotEmpty() && appIdFilter.isNotEmpty()) {
            if (event.nonEmptyAppId() != appIdFilter) {
                return true
            }
        }
        if (typeFilter.isNotEmpty()) {
            // EVENT_V3_0 keeps V3 events whose key is not reserved, EVENT_V3_1 keeps only reserved
            // keys, and EVENT_V3_2 keeps only bav2b keys.
            if (typeFilter == "EVENT_V3_0") {
                if (event.type != "EVENT_V3") return true
                if (event.key in EventConstants.reservedEventNames) return true
            } else if (typeFilter == "EVENT_V3_1") {
                if (event.type != "EVENT_V3") return true
                if (event.key !in EventConstants.reservedEventNames) return true
            } else if (typeFilter == "EVENT_V3_2") {
                if (event.type != "EVENT_V3") return true
                if (event.key !in EventConstants.bav2bEventNames) return true
            } else if (event.type != typeFilter) {
                return true
            }
        }
        if (searchText.isNotEmpty()) {
            val data = if (filterMode == FilterMode.ALL) event.json.toString()
            else event.key ?: ""
            // Every space-separated word must occur, so "click home" matches only data containing
            // both words. Empty words from doubled spaces are ignored.
            val needle = searchText.toLowerCase(Locale.getDefault()).run { split(" ") }
            data.toLowerCase(Locale.getDefault()).run {
                needle.forEach { key ->
                    if (key.isNotEmpty() && !contains(key)) {
                        return true
                    }
                }
            }
        }
        // The status filter compares enum ordinals; -1 turns it off.
        if (statusFilter != -1 && event.status.ordinal != statusFilter) {
            return true
        }
        if (categoryFilter != -1) {
            val category = event.category
            if (category == null || category != categoryFilter) {
                return true
            }
        }

        return false
    }

    fun updateUploadStatus(ids: Iterable<String>, result: String) {
        for (event in events) {
            if (event.id in ids) {
                // Any result other than "success" marks the event ERROR.
                event.status = if (result == "success") EventStatus.UPLOADED else EventStatus.ERROR
            }
        }
        publish()
    }

    fun publish() {
        // Takes a snapshot, drops the base events, filters and sorts with EventComparator, then
        // reverses the result for DESC. postValue allows calls from any thread.
        val baseList = if (baseIndex > 0) events.toList().drop(baseIndex) else events.toList()
        val list = baseList.filter { !isFiltered(it) } as MutableList
        if (list.size > 1) {
            list.sortWith(EventComparator())
        }
        if (sortOrder == SortOrder.DESC) {
            list.reverse()
        }
        visibleEvents.postValue(list)
    }
}
