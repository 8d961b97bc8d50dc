/*
 * One tab: its nav item, its content view and a tag, all nullable.
 */
package com.bytedance.applog.devtools

import android.view.View
import com.bytedance.applog.devtools.ui.component.NavItemView

class TabInfo(val navItem: NavItemView?, val content: View?, val tag: String?)
