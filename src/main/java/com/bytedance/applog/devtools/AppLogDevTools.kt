/*
 * Holds global dev-tools switches and the entry points that set the REST client's base URL and
 * per-app key pairs, or open the panel.
 */
package com.bytedance.applog.devtools

import android.util.Log

object AppLogDevTools {

    @JvmField
    var floatingButtonVisible = true

    @JvmField
    var removeEventWhenClear = false

    @JvmField
    var removeLogWhenClear = false

    @JvmField
    var trackEnabled = true

    @JvmStatic
    fun setCustomDomain(domain: String) {
        RestfulClient.baseUrl = domain
    }

    @JvmStatic
    fun setOpenApiAuthKey(appId: String, ak: String, sk: String) {
        // An empty argument only logs a warning and leaves any earlier pair for that app in place.
        if (appId.isEmpty() || ak.isEmpty() || sk.isEmpty()) {
            Log.w("AppLogDevTools", "[setOpenApiAuthKey] param invalid")
            return
        }
        RestfulClient.accessKeys[appId] = StringPair(ak, sk)
    }

    @JvmStatic
    fun show() {
        DevToolsPanel.launcher.open()
    }
}
