/*
 * Creates and holds one extra analytics instance that reports the devtools panel's own usage, with
 * auto-tracking, A/B, logging, monitoring and auto-start turned off and encryption and compression
 * off. sendEvent and setHeaderValue forward to that instance and do nothing until initInstance has
 * created it. initInstance also resumes the instance on the activity FloatingDialog currently
 * tracks, and it ties the instance to changes of the session name.
 */
package com.bytedance.applog.devtools

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.applog.IAppLogInstance
import com.bytedance.applog.InitConfig
import org.json.JSONObject

class AppLogHolder {
    companion object {
        @JvmField
        var appLogInstance: IAppLogInstance? = null

        @Synchronized
        fun initInstance(app: Context) {
            // Repeat calls return here. @Synchronized means concurrent first calls still build at
            // most one instance.
            if(appLogInstance != null) {
                return
            }

            val appId = DevtoolsUtils.ignoredAppId
            val channel = "debug"
            val newInstance = AppLog.newInstance()
            // The field is assigned before the null check, so a null result leaves it null and a
            // later call tries again.
            appLogInstance = newInstance
            if(newInstance == null) {
                return
            }

            val initConfig = InitConfig(appId, channel)
            initConfig.setAppName("devtools-panel")
            initConfig.setAutoTrackEnabled(false)
            initConfig.setAbEnable(false)
            initConfig.setAutoTrackFragmentEnabled(false)
            initConfig.setLogEnable(false)
            initConfig.setMonitorEnabled(false)
            initConfig.setAutoStart(false)
            newInstance.setEncryptAndCompress(false)
            newInstance.setHeaderInfo("devtools_version", "3.0.0")
            newInstance.init(app, initConfig)
            //restore current activity(if needed)
            FloatingDialog.activityRef?.get()?.let {
                newInstance.onResume(it)
            }
            // observeForever stays registered without a lifecycle owner, and LiveData requires
            // that it be called on the main thread.
            EventSession.currentSessionName.observeForever(InstanceObserver(newInstance))
        }

        fun sendEvent(event: String, obj: JSONObject?) {
            appLogInstance?.onEventV3(event, obj)
        }

        fun setHeaderValue(key: String, value: String?) {
            appLogInstance?.setHeaderInfo(key, value)
        }
    }
}
