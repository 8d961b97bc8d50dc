/*
 * A process-wide singleton holding captured request records. addNetwork appends a record, and
 * completeRequest fills in the response of the record with a matching requestId. Both then
 * republish the filtered, sorted list to liveNetworks. The filter fields and sortOrder are read
 * only at publish time, so after changing them a caller must call publishFilteredList for them to
 * apply. For app_log upload responses, completeRequest also posts the server's blocklist to the
 * session's blockListLiveData.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class NetworkRepository {
    companion object {
        @Synchronized
        fun getInstance(): NetworkRepository {
            if (instance == null) {
                instance = NetworkRepository()
            }
            return instance!!
        }

        private var instance: NetworkRepository? = null
    }

    /**
     * CopyOnWriteArrayList lets the unsynchronized publishFilteredList iterate a snapshot while
     * another thread adds records.
     */
    private val networks = CopyOnWriteArrayList<RequestRecord>()

    /**
     * Updated with postValue, so any thread can publish and observers receive the list on the main
     * thread.
     */
    val liveNetworks = MutableLiveData<List<RequestRecord>>()

    var urlFilter: String = ""
    var typeFilter: HttpMethod = HttpMethod.ALL
    var sortOrder: SortOrder = SortOrder.DESC

    var pathFilter: String = ""
    var appIdFilter: String = ""

    /**
     * Only acts on records whose url contains the app_log path. It posts an empty JSONObject when
     * there is no blocklist or both arrays are empty.
     */
    private fun postBlockList(sessionName: String, record: RequestRecord) {
        if (record.url.contains("/service/2/app_log/")) {
            val response = record.responseJson
            // Nothing is posted when the record has no parsed response, for example after a
            // failure or a non-2xx status.
            if (response != null) {
                val blockList = JSONObject()
                if (response.has("blocklist")) {
                    val blocklist = response.optJSONObject("blocklist")!!
                    val v1 = blocklist.optJSONArray("v1")
                    val v3 = blocklist.optJSONArray("v3")

                    if (v1 != null && v1.length() > 0) {
                        // Each array goes under its own display label.
                        // {"blocklist":{"v1":[],"v3":["e"]}} yields only the V3 entry.
                        blockList.put("禁用V1事件", v1)
                    }
                    if (v3 != null && v3.length() > 0) {
                        blockList.put("禁用V3事件", v3)
                    }

                }

                EventSession.getSession(sessionName).blockListLiveData.postValue(blockList)
            }
        }
    }

    /**
     * All filters must pass. An empty string turns a filter off. The app id filter is an exact
     * match on appId, while the path and url filters are case-insensitive substring matches on url.
     */
    private fun isFilteredOut(info: RequestRecord): Boolean {
        //appIdFilter
        if (appIdFilter.isNotEmpty() && info.appId != appIdFilter) {
            return true
        }

        //pathFilter
        if (pathFilter.isNotEmpty() && !info.url.contains(pathFilter, true)) {
            return true
        }

        //urlFilter
        if (urlFilter.isNotEmpty() && !info.url.contains(urlFilter, true)) {
            return true
        }

        //typeFilter
        return if (typeFilter != HttpMethod.ALL && info.method != typeFilter) {
            true
        } else false
    }

    /**
     * Synchronized together with addNetwork, so record updates and appends do not interleave.
     */
    @Synchronized
    fun completeRequest(sessionName: String, requestId: String, statusCode: Int, responseString: String?, body: ByteArray?, responseHeaders: JSONObject?, startTime: Long) {
        // Records are matched on their requestId field, and only the first match is
        // updated. An unknown id is ignored.
        val info = networks.firstOrNull { info -> info.requestId == requestId }
        if (info != null) {
            info.statusCode = statusCode
            info.timestamp = startTime
            info.responseHeaders = responseHeaders
            info.status = RequestState.COMPLETED
            // A failed record keeps no response JSON and gets the response string, or a fixed
            // fallback text, as its error message.
            if (info.isFailed) {
                info.errorMsg = responseString ?: "未知错误"
            } else {
                // Only 2xx responses are parsed. Other statuses leave responseJson as it was.
                if (info.statusCode in 200..299) {
                    try {
                        var response: JSONObject? = null
                        // A non-empty responseString on a 2xx response is parsed as the response
                        // JSON and takes precedence over body.
                        if (responseString != null && responseString.isNotEmpty()) {
                            response = JSONObject(responseString)
                        } else {
                            if (body != null) {
                                val requestBody = info.body
                                // When the request body JSON carries both key and iv, the response
                                // bytes are AES-decrypted and then gunzipped before parsing.
                                // Otherwise they are read as UTF-8 JSON text. A null decryption
                                // result leaves response null.
                                if (requestBody != null && requestBody.has("key") && info.body!!.has(
                                                "iv"
                                        )
                                ) {
                                    val key = requestBody.optString("key")
                                    val iv = requestBody.optString("iv")
                                    val decrypted = DevtoolsUtils.decryptAes(body, key, iv)
                                    decrypted?.let {
                                        response = JSONObject(DevtoolsUtils.gunzip(it))
                                    }
                                } else {
                                    response = JSONObject(String(body, charset("UTF-8")))
                                }
                            }
                        }
                        info.responseJson = response
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }


            // The list is republished whatever the status, so the record shows as COMPLETED.
            publishFilteredList()

            //屏蔽事件
            postBlockList(sessionName, info)
        }
    }

    fun publishFilteredList() {
        val list = ArrayList<RequestRecord>()
        for (item in networks) {
            if (!isFilteredOut(item)) {
                list.add(item)
            }
        }
        // Lists of zero or one item skip sorting.
        if (list.size > 1) {
            list.sortWith(InfoComparator())
        }

        //desc
        if (sortOrder == SortOrder.DESC) {
            list.reverse()
        }

        // A new list is posted on each call, so later publishes do not change a list that
        // observers already hold.
        liveNetworks.postValue(list)
    }

    @Synchronized
    fun addNetwork(info: RequestRecord) {
        networks.add(info)
        publishFilteredList()
    }

}
