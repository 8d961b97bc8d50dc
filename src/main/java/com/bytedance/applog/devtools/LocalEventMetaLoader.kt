/*
 * Loads event metadata for one session and posts it to that session's eventsLiveData. A cached
 * copy in EventMetaStore's preferences is used when it is recent enough and non-empty. Otherwise
 * the list is fetched through RestfulClient, and a non-empty result is saved back. Because it uses
 * postValue, observers get the result on the main thread even when run() runs elsewhere.
 */
package com.bytedance.applog.devtools

import android.util.Log
import org.json.JSONArray

class LocalEventMetaLoader(private val sessionName: String) : Runnable {
    override fun run() {
        val cachedEvents: JSONArray

        if (EventMetaStore.getPreferences() != null) {
            var storedJson: JSONArray? = null
            val preferences = EventMetaStore.getPreferences()
            if (preferences != null) {
                // Both keys carry the "@sessionName" suffix, so every session caches separately. A
                // missing timestamp defaults to -1, which makes diff about the current epoch
                // millis, far past the limit, so the cache is skipped.
                val cacheTime = preferences.getLong("event_meta_ts@$sessionName", -1L)
                val currentTime = System.currentTimeMillis()
                val diff = currentTime - cacheTime
                // cached meta is used for at most six hours
                if (diff <= 21600000) {
                    val eventsStr = preferences.getString("event_meta@$sessionName", "")
                    if (eventsStr != null && eventsStr.isNotEmpty()) {
                        // A malformed stored string is logged and then handled like a missing
                        // cache, which leads to a network fetch.
                        try {
                            storedJson = JSONArray(eventsStr)
                        } catch (e: Throwable) {
                            Log.e("getLocalEventMeta", "error", e)
                        }
                    }
                }
            }
            // An empty stored array also falls through to a fetch.
            cachedEvents = if (storedJson != null && storedJson.length() > 0) {
                storedJson
            } else {
                // Only non-empty results are saved, so an empty fetch leaves the existing cache as
                // it is.
                RestfulClient.instance.value.fetchEventMeta(sessionName, false).apply {
                    if (length() > 0) {
                        EventMetaStore.saveEventMeta(sessionName, this)
                    }
                }
            }
        } else {
            // When the store has no preferences, the loader always fetches.
            cachedEvents = RestfulClient.instance.value.fetchEventMeta(sessionName, false).apply {
                if (length() > 0) {
                    EventMetaStore.saveEventMeta(sessionName, this)
                }
            }
        }
        // An empty result posts nothing, so observers keep their previous value.
        if (cachedEvents.length() > 0) {
            EventSession.getSession(sessionName).eventsLiveData.postValue(cachedEvents)
        }
    }
}
