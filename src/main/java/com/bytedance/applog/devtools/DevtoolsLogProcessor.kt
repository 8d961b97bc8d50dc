/*
 * Forwards each log entry to the shared LogViewModel, except entries whose app id equals
 * DevtoolsUtils.ignoredAppId.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.ILogProcessor
import com.bytedance.applog.log.LogInfo

class DevtoolsLogProcessor: ILogProcessor {
    override fun onLog(info: LogInfo) {
        if (info.appId == DevtoolsUtils.ignoredAppId) {
            return
        }
        LogViewModel.holder.getInstance().addLog(info)
    }
}
