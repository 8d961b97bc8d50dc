/*
 * Shows the setup progress of the session named by EventSession.currentSessionName in three
 * StatusItemView steps: init from the session's status and header, events counted from
 * EventListViewModel, and the session's block list. The constructor watches the session name and
 * the visible event list, then calls switchSession once. switchSession moves the per-session
 * observers to the new session and redraws every step. The event step filters by sessionName
 * rather than by the session object.
 */
package com.bytedance.applog.devtools.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.DevtoolsEvent
import com.bytedance.applog.devtools.EventListViewModel
import com.bytedance.applog.devtools.EventSession
import com.bytedance.applog.devtools.EventStatus
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.ui.component.StatusItemView
import org.json.JSONObject

/**
 * The status tab: the current session's init, its events and the events its server blocks, as
 * three steps. A step with nothing from its source yet stays running.
 */
class StatusFragment(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val initStep: StatusItemView
    private val eventStep: StatusItemView
    private val blockStep: StatusItemView
    private var session: EventSession? = null
    private var sessionName: String? = null
    /**
     * One Observer instance serves both status and header, so switchSession can detach it from
     * each with the same reference; its value is ignored and renderInit re-reads both.
     */
    private val initObserver = Observer<Any?> { renderInit() }
    private val blockObserver = Observer<JSONObject> { renderBlock() }

    init {
        inflate(context, R.layout.applog_devtools_fragment_status, this)
        initStep = findViewById(R.id.step_init)
        eventStep = findViewById(R.id.step_event)
        blockStep = findViewById(R.id.step_block)
        EventSession.currentSessionName.observeForever(Observer { switchSession(it) })
        // The list value only triggers a redraw: renderEvents counts over the full events list,
        // not over visibleEvents.
        EventListViewModel.getInstance().visibleEvents.observeForever(Observer<List<DevtoolsEvent>> { renderEvents() })
        switchSession(EventSession.currentSessionName.value)
    }

    private fun switchSession(name: String?) {
        // Detach from the old session first, or its later updates would keep redrawing this view
        // with stale data.
        session?.let {
            it.status.removeObserver(initObserver)
            it.headerLiveData.removeObserver(initObserver)
            it.blockListLiveData.removeObserver(blockObserver)
        }
        sessionName = name
        session = name?.let { EventSession.getSession(it) }
        session?.let {
            it.status.observeForever(initObserver)
            it.headerLiveData.observeForever(initObserver)
            it.blockListLiveData.observeForever(blockObserver)
        }
        // All three steps are redrawn because they still show the old session; a null name leaves
        // each one running.
        renderInit()
        renderEvents()
        renderBlock()
    }

    private fun renderInit() {
        val status = session?.status?.value
        val header = session?.headerLiveData?.value
        if (status == null || status == "未初始化" || header == null) {
            initStep.showRunning()
            return
        }
        // linkedMapOf keeps the order status, AppID, channel; optString gives empty text for a
        // missing key.
        initStep.renderEntries(linkedMapOf("状态" to status, "AppID" to header.optString("aid"), "渠道" to header.optString("channel")))
    }

    private fun renderEvents() {
        // With no session name the filter keeps nothing, so the step stays running.
        val events = EventListViewModel.getInstance().events.filter { sessionName != null && it.appId == sessionName }
        if (events.isEmpty()) {
            eventStep.showRunning()
            return
        }
        val uploaded = events.count { it.status == EventStatus.UPLOADED }
        val failed = events.count { it.status == EventStatus.ERROR }
        val warnings = events.count { it.matchCount > 0 }
        // Nothing uploaded or failed yet: for example, 5 pending events show 已采集 "L:5条" while the
        // step keeps running.
        if (uploaded + failed == 0) {
            eventStep.showEntriesWhileRunning(linkedMapOf("已采集" to "L:${events.size}条", "已上报" to "L:等待上报"))
            return
        }
        val entries = linkedMapOf("已采集" to "${events.size}条", "已上报" to "${uploaded}条")
        // Warnings count events with matchCount above 0 whatever their status; for example, 10
        // events, 7 uploaded, 1 error and 2 matched give 10条, 7条, W:2条事件异常 and E:1条.
        if (warnings > 0) entries["异常"] = "W:${warnings}条事件异常"
        if (failed > 0) entries["上报失败"] = "E:${failed}条"
        eventStep.renderEntries(entries)
    }

    private fun renderBlock() {
        val blocked = session?.blockListLiveData?.value
        if (blocked == null) {
            blockStep.showRunning()
            return
        }
        val entries = linkedMapOf<String, String>()
        for (key in blocked.keys()) {
            entries[key] = "E:" + blocked.opt(key)
        }
        // An empty object means nothing is blocked and is shown as one placeholder row; only a
        // null value keeps the step running.
        if (entries.isEmpty()) {
            entries["屏蔽事件"] = "无"
        }
        blockStep.renderEntries(entries)
    }
}
