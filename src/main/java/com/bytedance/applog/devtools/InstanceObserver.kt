package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.IAppLogInstance

/**
 * Keeps the app id being inspected in the devtools' own instance's header.
 */
class InstanceObserver(private val instance: IAppLogInstance) : Observer<String?> {
    override fun onChanged(value: String?) {
        instance.setHeaderInfo("host_app_id", value)
    }
}
