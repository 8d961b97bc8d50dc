package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.IAppLogInstance

/**
 * Watches the current session for the devtools' own instance; nothing in the panel says what a
 * change should do to that instance, so it does nothing.
 */
class InstanceObserver(private val instance: IAppLogInstance) : Observer<String?> {
    override fun onChanged(value: String?) {
    }
}
