/*
 * Fetches an app's event metadata from an HTTP endpoint, signing each request with the key pair
 * registered for that app id. fetchEventMeta builds the URL from baseUrl when it is set, otherwise
 * from the default host. It returns an empty array without any request when no key pair exists.
 * Otherwise it calls httpGet with an Authorization header built from two chained hmacSha256 calls.
 * httpGet runs a GET synchronously on the calling thread, handles gzip bodies and parses the body
 * as a JSON object. Any non-200 status or exception yields an empty object. Each step reports
 * analytics events through AppLogHolder.appLogInstance.
 */
package com.bytedance.applog.devtools

import android.text.TextUtils
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream

/**
 * Single shared instance via `instance`; key pairs are kept per app id in `accessKeys`.
 */
class RestfulClient private constructor() {

    companion object {

        /**
         * Created once on first access, with the lazy initializer guarded by a lock.
         */
        val instance: Lazy<RestfulClient> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RestfulClient() }

        /**
         * For each pair, first is written into the Authorization header in plain form, and second
         * is used only as HMAC key material.
         */
        val accessKeys = mutableMapOf<String, StringPair>()

        /**
         * An empty value selects the default host. Otherwise one trailing slash is stripped by
         * resolveBaseUrl.
         */
        var baseUrl = ""
    }

    /**
     * Returns the response's "data" array only when the body's own "code" field is 200. A missing
     * key, an HTTP failure, a parse error or any other code all produce an empty JSONArray.
     * invalidateCache is sent as the nc query parameter.
     */
    fun fetchEventMeta(appId: String, invalidateCache: Boolean): JSONArray {
        val params = JSONObject()
        params.put("appId", appId)
        params.put("invalidate_cache", invalidateCache)
        AppLogHolder.appLogInstance?.onEventV3("fetch_event_meta", params)
        val url = "${resolveBaseUrl("https://analytics.volcengineapi.com")}/applogdevtools/openapi/v1/app_log_meta?app_id=$appId&nc=$invalidateCache&t=tob"
        // With no key pair, the empty JSONObject gives optInt("code") == 0, so control reaches the
        // error log and returns an empty array.
        val ret = if (!accessKeys.containsKey(appId)) {
            val noKeyParams = JSONObject()
            noKeyParams.put("appId", appId)
            AppLogHolder.appLogInstance?.onEventV3("volcengine_no_ak_sk", noKeyParams)
            JSONObject()
        } else {
            val keyPair = accessKeys[appId]
            httpGet(
                url,
                mutableMapOf<String, String>().apply {
                    keyPair?.let { pair ->
                        var canonicalRequest = ""
                        // If the URL cannot be parsed, canonicalRequest stays "" and the signature
                        // is computed over an empty string.
                        try {
                            val requestUrl = URL(url)
                            val query = requestUrl.query
                            canonicalRequest = "HTTPMethod:GET\nCanonicalURI:${requestUrl.path}\nCanonicalQueryString:${query ?: ""}\nCanonicalBody:"
                        } catch (e: Throwable) {
                            Log.e("VolcEngineAuthUtils", "canonicalRequest failed", e)
                        }
                        // ak-v1/<ak>/<timestamp>/<expiration>/<signature>; the signing key is derived from the prefix and the secret key
                        val authPrefix = "ak-v1/${pair.first}/${(System.currentTimeMillis() / 1000).toInt()}/86400"
                        // The header value is the prefix, a slash, then the outer hmacSha256
                        // result. Because the prefix embeds the current second, every call sends a
                        // different header.
                        put(
                            "Authorization",
                            "$authPrefix/" + ResultCallback.AuthUtils.hmacSha256(
                                canonicalRequest,
                                ResultCallback.AuthUtils.hmacSha256(authPrefix, pair.second)
                            )
                        )
                    }
                    put("X-Bytefaas-Event-Type", "http")
                    put("X-Bytefaas-Function-Id", "YOUR_FUNCTION_ID")
                }
            )
        }
        // The code read here is a field of the response body, not the HTTP status. On HTTP failure
        // httpGet returns {}, so this reads 0.
        if (ret.optInt("code") == 200) {
            return ret.optJSONArray("data") ?: JSONArray()
        } else {
            Log.e("RestfulClient", "post failed: $ret")
        }
        return JSONArray()
    }

    private fun resolveBaseUrl(origin: String): String {
        if (baseUrl.isNotEmpty()) {
            return baseUrl.removeSuffix("/")
        }
        return origin
    }

    /**
     * The return value is an empty JSONObject on every failure path, so callers detect failure by
     * missing fields rather than by an exception.
     */
    private fun httpGet(url: String, headers: Map<String, String>? = null): JSONObject {
        val startTime = System.currentTimeMillis()
        var bufferReader: BufferedReader? = null
        try {
            val httpConnection = URL(url).openConnection() as HttpURLConnection
            httpConnection.doOutput = false
            httpConnection.requestMethod = "GET"
            // Entries with an empty key or empty value are skipped.
            if (!headers.isNullOrEmpty()) {
                headers.forEach {
                    val key = it.key
                    val value = it.value
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        httpConnection.addRequestProperty(key, value)
                    }
                }
            }
            // This is set after the caller's headers, so it replaces any Accept-Encoding they
            // supplied.
            httpConnection.setRequestProperty("Accept-Encoding", "gzip")
            val code = httpConnection.responseCode
            if (code == 200) {
                val inputStream = httpConnection.inputStream
                bufferReader =
                    if ("gzip".equals(httpConnection.contentEncoding, true)) {
                        BufferedReader(InputStreamReader(GZIPInputStream(inputStream)))
                    } else {
                        BufferedReader(InputStreamReader(inputStream))
                    }
                // Lines are rejoined with "\n". The success event is logged before parsing, so a
                // body that is not a JSON object still records success and then lands in the catch
                // below.
                val result = StringBuilder(inputStream.available())
                var line = bufferReader.readLine()
                while (null != line) {
                    result.append(line)
                    result.append("\n")
                    line = bufferReader.readLine()
                }
                val params = JSONObject()
                params.put("status", "success")
                params.put("code", code)
                params.put("message", "Get http from url: $url success with ${result.length} chars")
                params.put("duration", System.currentTimeMillis() - startTime)
                AppLogHolder.appLogInstance?.onEventV3("http_get", params)
                return JSONObject(result.toString())
            } else {
                Log.e("RestfulClient", "post failed: $code")
                val params = JSONObject()
                params.put("status", "failed")
                params.put("code", code)
                params.put("message", "Get http from url: $url failed")
                params.put("duration", System.currentTimeMillis() - startTime)
                AppLogHolder.appLogInstance?.onEventV3("http_get", params)
            }
        } catch (e: Throwable) {
            Log.e("RestfulClient", "post error", e)
            val params = JSONObject()
            params.put("status", "failed")
            params.put("message", "Get http from url: $url error: ${e.message}")
            params.put("duration", System.currentTimeMillis() - startTime)
            AppLogHolder.appLogInstance?.onEventV3("http_get", params)
        } finally {
            // Closes the reader even on failure; it is still null if no 200 response was read.
            ResultCallback.AuthUtils.closeQuietly(bufferReader)
        }
        return JSONObject()
    }
}
