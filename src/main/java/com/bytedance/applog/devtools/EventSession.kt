/*
 * Holds per-session dev-tools state as LiveData fields that background code posts to and the UI
 * observes, plus a registry keyed by session name. addSession creates or reuses a session, hands
 * the placeholder "--" over to the first real name and selects the first session created.
 * getSession creates an empty session on demand.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData
import org.json.JSONArray
import org.json.JSONObject

class EventSession {

    val sessionName = MutableLiveData<String>()
    val sessionValue = MutableLiveData<String>()
    val sessionKey = MutableLiveData<String>()
    val sessionTitle = MutableLiveData<String>()
    val sessionDetail = MutableLiveData<String>()
    val sessionLabel = MutableLiveData<String>()
    val sessionExtra = MutableLiveData<String>()
    val sessionError = MutableLiveData<String>()
    val status = MutableLiveData<String>().apply {
        // postValue defers this to the main thread, so value can still be null right after
        // construction.
        postValue("未初始化")
    }
    val headerLiveData = MutableLiveData<JSONObject>()
    val bodyLiveData = MutableLiveData<JSONObject>()
    var metaJson = JSONObject()

    var requestLiveData = MutableLiveData<JSONObject>()
    var responseLiveData = MutableLiveData<JSONObject>()
    var blockListLiveData = MutableLiveData<JSONObject>()

    var pendingEvents = MutableLiveData<JSONArray>()

    var savedEvents = MutableLiveData<JSONArray>()

    val eventsLiveData = MutableLiveData<JSONArray>()

    val detailLiveData = MutableLiveData<JSONObject>()

    @JvmField
    val userUniqueId = MutableLiveData<String>()
    @JvmField
    val userUniqueIdType = MutableLiveData<String>()
    @JvmField
    val userInfo = MutableLiveData<JSONObject>()

    companion object SessionRegistry {

        // addSession and getSession hold the companion's lock while reading and writing this map.
        val sessions = mutableMapOf<String, EventSession>()
        val currentSessionName = MutableLiveData<String?>()

        val sessionNames = MutableLiveData<List<String>>()

        @Synchronized
        fun addSession(name: String, value: String) {
            // A placeholder's session object is re-keyed under name, so observers already holding
            // it keep getting updates; this path neither reposts sessionNames nor selects
            // anything.
            var selected = false
            // "--" 为占位会话，首个真实会话接管其数据
            if (sessions.containsKey("--")) {
                sessions[name] = sessions["--"]!!
                sessions.remove("--")
            } else {
                if (!sessions.containsKey(name)) {
                    // True only for the first session added to an empty registry; adding "a" then
                    // "b" selects only "a".
                    selected = sessions.isEmpty()
                    sessions[name] = EventSession()
                    sessionNames.postValue(sessions.keys.toList())
                }
            }

            sessions[name]!!.sessionName.postValue(name)
            sessions[name]!!.sessionValue.postValue(value)
            if (selected) {
                setCurrentSession(name)
            }
        }

        @Synchronized
        fun setCurrentSession(name: String) {
            currentSessionName.postValue(name)
        }

        fun getCurrentSession(): MutableLiveData<String?> {
            return currentSessionName
        }

        // Unlike addSession, creating a session here posts neither sessionNames nor a selection.
        @Synchronized
        fun getSession(name: String): EventSession {
            if (!sessions.containsKey(name)) {
                sessions[name] = EventSession()
            }
            return sessions[name]!!
        }

    }
}
