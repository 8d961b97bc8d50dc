/*
 * Shows the main devtools dialog and wires up its controls. Launcher.open shows again the dialog
 * held weakly in panelRef, or builds a new one. bind stores that reference and tints the
 * container. It also ties the session picker to EventSession's LiveData in both directions,
 * restores the last tab from shared preferences and saves each later tab click. selectTab switches
 * every tab's look and visibility and reports each change, and onClose reports the close and
 * flushes.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.AppInfoFragment
import com.bytedance.applog.devtools.ui.EventFragment
import com.bytedance.applog.devtools.ui.LogFragment
import com.bytedance.applog.devtools.ui.NetworkFragment
import com.bytedance.applog.devtools.ui.StatusFragment
import com.bytedance.applog.devtools.ui.component.NavItemView
import java.lang.ref.WeakReference

/**
 * Main devtools panel with one navigation tab per feature.
 */
class DevToolsPanel: BasePanel(R.layout.applog_devtools_main_panel) {
    class Launcher {
        @Synchronized
        fun open() {
            val panel = panelRef?.get()
            if (panel != null) {
                panel.show()
                return;
            }

            val newPanel = DevToolsPanel()
            if (FloatingDialog.activityRef != null) {
                FloatingDialog(newPanel).show()
            }
        }
    }

    companion object {
        /**
         * Held weakly, so the dialog can still be collected; get() then returns null and open
         * builds a new panel. It is set in bind, so open reuses a dialog only once it has been
         * bound.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var panelRef: WeakReference<FloatingDialog>? = null
        @JvmField
        val launcher = Launcher()
    }

    override val bounds
        get() = Rect(-1, 12, -1, -1)

    override fun isCancelable(): Boolean = false

    override fun bind(dialog: FloatingDialog, view: View) {
        panelRef = WeakReference(dialog)
        if (AppLogDevTools.trackEnabled) {
            AppLogHolder.initInstance(view.context)
        }

        val color = Color.parseColor("#F0F2F3F8")
        // backgroundTintList needs API 21; older versions replace the container's background with
        // a flat color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.state.container.backgroundTintList = ColorStateList.valueOf(color)
        } else {
            dialog.state.container.setBackgroundColor(color)
        }

        val appIdBtn = view.findViewById<LinearLayout>(R.id.app_id_btn)
        val appIdText = view.findViewById<TextView>(R.id.app_id_text)

        // This is only the value held right now; later changes reach the label through the
        // observer below.
        appIdText.text = EventSession.currentSessionName.value
        // Starts with an empty list until session names arrive. A picked name goes to
        // EventSession, and the currentSessionName observer below updates the label.
        val adapter = AppIdAdapter(appIdBtn, EventSession.sessionNames.value ?: listOf(), object:ResultCallback {
            override fun onResult(result: String) {
                EventSession.setCurrentSession(result)
            }

            override fun onDismiss() {
            }
        }, openOnAnchorClick = true)
        // observeForever has no lifecycle owner, so updates keep arriving after the dialog closes.
        // A value already set is delivered at registration, so names that arrived earlier still
        // fill the list.
        EventSession.sessionNames.observeForever(AppIdListObserver(adapter))
        EventSession.currentSessionName.observeForever(Observer {
            appIdText.setText(it)
        })

        val closeBtn = view.findViewById<RelativeLayout>(R.id.close_btn)
        closeBtn.setOnClickListener {
            dialog.state.dismiss()
        }

        val statusFrg = view.findViewById<StatusFragment>(R.id.statusFragment)
        val infoFrg = view.findViewById<AppInfoFragment>(R.id.baseInfoFragment)
        val logFrg = view.findViewById<LogFragment>(R.id.logFragment)
        val eventFragment = view.findViewById<EventFragment>(R.id.eventFragment)
        val netFragment = view.findViewById<NetworkFragment>(R.id.networkFragment)

        val statusItem = view.findViewById<NavItemView>(R.id.nav_status)
        val eventItem = view.findViewById<NavItemView>(R.id.nav_event)
        val logItem = view.findViewById<NavItemView>(R.id.nav_log)
        val settingItem = view.findViewById<NavItemView>(R.id.nav_setting)
        val netItem = view.findViewById<NavItemView>(R.id.nav_net)

        // Insertion order fixes the order in which selectTab visits and reports the tabs. The keys
        // are what nav_btn stores.
        val tabInfo = LinkedHashMap<String, TabInfo>()
        tabInfo["status"] = TabInfo(statusItem, statusFrg, "devtools_tab_status")
        tabInfo["event"] = TabInfo(eventItem, eventFragment, "devtools_tab_event")
        tabInfo["log"] = TabInfo(logItem, logFrg, "devtools_tab_log")
        tabInfo["setting"] = TabInfo(settingItem, infoFrg, "devtools_tab_info")
        tabInfo["net"] = TabInfo(netItem, netFragment, "devtools_tab_net")

        // A stored key that is absent from tabInfo matches no entry in selectTab, which leaves
        // every tab hidden.
        val cache = view.context.applicationContext.getSharedPreferences("devtools_cache", Context.MODE_PRIVATE);
        val defaultTab = cache.getString("nav_btn", "status")
        selectTab(tabInfo, defaultTab ?: "status")

        // All listeners share one editor; each click writes the key and applies asynchronously, so
        // the last click is what gets restored.
        val cacheEdit = cache.edit();
        for (entry in tabInfo.entries) {
            entry.value.navItem?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    selectTab(tabInfo, entry.key);
                    cacheEdit.putString("nav_btn", entry.key);
                    cacheEdit.apply()
                }
            });
        }

        AppLogHolder.sendEvent("devtools_open", null)
    }

    override fun onClose() {
        AppLogHolder.sendEvent("devtools_close", null)
        // The safe call skips flush when no instance exists.
        AppLogHolder.appLogInstance?.flush()
    }

    /**
     * The tab whose key equals currentTab gets the selected icon, blue text and visible content;
     * all others get the unselected icon, grey text and GONE. Each tagged tab reports its tag plus
     * _show or _hidden. For example, selecting log sends devtools_tab_status_hidden,
     * devtools_tab_event_hidden, devtools_tab_log_show, devtools_tab_info_hidden and
     * devtools_tab_net_hidden.
     */
    fun selectTab(tabInfo: Map<String, TabInfo>, currentTab: String) {
        var suffix = ""
        for (entry in tabInfo.entries) {
            if (entry.key == currentTab) {
                entry.value.navItem?.iconView?.setImageDrawable(entry.value.navItem?.attributes?.getDrawable(R.styleable.AppLogDevTools_applog_devtools_selected_icon))
                entry.value.navItem?.textView?.setTextColor(Color.parseColor("#1664FF"))
                entry.value.content?.visibility = View.VISIBLE
                suffix = "_show"
            } else {
                entry.value.navItem?.iconView?.setImageDrawable(entry.value.navItem?.attributes?.getDrawable(R.styleable.AppLogDevTools_applog_devtools_unselected_icon))
                entry.value.navItem?.textView?.setTextColor(Color.parseColor("#86909C"))
                entry.value.content?.visibility = View.GONE
                suffix = "_hidden"
            }
            // Untagged tabs still change state but send no event.
            val tag = entry.value.tag ?: continue
            AppLogHolder.sendEvent(tag + suffix, null)
        }
    }

    /**
     * Casts each value unchecked to List<String>, replaces the adapter's items and redraws. A
     * value that is not a list throws ClassCastException.
     */
    class AppIdListObserver<T>(private val adapter: AppIdAdapter): Observer<T> {
        override fun onChanged(t: T) {
            val sessionNames = t as List<String>
            adapter.items = sessionNames
            adapter.refresh()
        }
    }
}
