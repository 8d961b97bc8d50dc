/*
 * Card that shows one event's JSON and counts how its parameters compare with the EventSchema held
 * for an app ID. bindEvent renders the JSON first. When the event has a key, it checks the event
 * name and each parameter against the schema, writes the totals into the count views and hides
 * those that stay at zero. The expand button toggles the JsonViewer, and the caller supplies the
 * close handler.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.DevtoolsEvent
import com.bytedance.applog.devtools.EventSchema
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.jsonviewer.JsonViewer
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class EventJsonView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val jsonBody: View
    private val jsonViewer: JsonViewer
    private val paramsTotal: IconTextView
    private val warnParamsTotal: IconTextView
    private val newParamsTotal: IconTextView
    private val lostParamsTotal: IconTextView
    private val eventWarningTotal: IconTextView
    private val expandCollapseBtn: View
    private val closeBtn: View

    init {
        inflate(context, R.layout.applog_devtools_event_json, this).also {
            jsonBody = it.findViewById(R.id.jsonBody)
            jsonViewer = it.findViewById(R.id.json_content)

            paramsTotal = it.findViewById(R.id.params_total)
            warnParamsTotal = it.findViewById(R.id.warn_params_total)
            newParamsTotal = it.findViewById(R.id.new_params_total)
            lostParamsTotal = it.findViewById(R.id.lost_params_total)
            eventWarningTotal = it.findViewById(R.id.event_warning_total)

            expandCollapseBtn = it.findViewById(R.id.expand_collapse_btn)
            expandCollapseBtn.setOnClickListener { _ ->
                if (jsonViewer.isExpanded) {
                    jsonViewer.collapse()
                    it.findViewById<ImageView>(R.id.expand_collapse_btn_icon).setImageResource(R.drawable.applog_devtools_icon_collapse)
                } else {
                    jsonViewer.expand()
                    it.findViewById<ImageView>(R.id.expand_collapse_btn_icon).setImageResource(R.drawable.applog_devtools_icon_expand)
                }
            }

            closeBtn = it.findViewById(R.id.close_btn)

        }
    }

    fun bindEvent(appID: String, event: DevtoolsEvent) {
        jsonViewer.setEventJson(event.json)

        var validParams = 0
        var warnings = 0
        var newParams = 0
        var lostParams = 0

        val schema = EventSchema.holder.getInstance(appID)

        // Without a key no schema checks run, so every count stays 0 and the event-warning view
        // keeps whatever visibility it had.
        if (event.key != null) {
            if (!schema.checkEventName(event.key).isNullOrEmpty()) {
                eventWarningTotal.setNum(1)
            } else eventWarningTotal.visibility = View.GONE

            // Starts as every property the schema names for this event; each parameter found below
            // is removed, so what remains are schema properties absent from the event.
            val allParams = schema.getPropertyNames(event.key).toMutableList()

            val params = event.json.optJSONObject("params") ?: JSONObject()
            val it = params.keys()
            while (it.hasNext()) {
                val key = it.next()
                allParams.remove(key)

                val validation: CharSequence? = schema.checkPropertyValue(event.key, key, params.opt(key))
                // Every parameter counts once here, whatever its validation result.
                validParams++
                if ("T:新增属性" == validation) {
                    newParams++
                } else if (!validation.isNullOrEmpty()) {
                    warnings++
                }
            }
            // For example, if the schema names a, b and c and params hold a and d, validParams is
            // 2 and lostParams is 2 (b and c).
            lostParams = allParams.size
        }

        // The total view is never hidden, and setNum makes a count view visible again, so binding
        // again can restore a view hidden before.
        if (validParams > 0) paramsTotal.setNum(validParams)
        if (newParams > 0) newParamsTotal.setNum(newParams)
        else newParamsTotal.visibility = View.GONE
        if (warnings > 0) warnParamsTotal.setNum(warnings)
        else warnParamsTotal.visibility = View.GONE
        if (lostParams > 0) lostParamsTotal.setNum(lostParams)
        else lostParamsTotal.visibility = View.GONE
    }

    fun setCloseOnClickListener(listener: OnClickListener) {
        closeBtn.setOnClickListener(listener)
    }

    fun setPadding(padding: Int) {
        jsonBody.setPadding(padding, 0, padding, 0)
    }
}
