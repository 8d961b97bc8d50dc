/*
 * Backs a RecyclerView of LogInfo entries, showing message, time and level text, with the level
 * coloured per value 1 to 5. Tapping a row opens a FloatingDialog with the full entry plus its
 * stack trace. The dialog has a copy action and, when the text holds a parseable JSON object, a
 * button to view that JSON. Each tap also reports a devtools_click_log event. Replacing logs does
 * not refresh the list, so the caller must notify the adapter.
 */
package com.bytedance.applog.devtools

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.log.LogInfo
import org.json.JSONObject

class LogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var logs: List<LogInfo> = ArrayList<LogInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.applog_devtools_fragment_log_item, parent, false)
        return LogViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh: LogViewHolder = holder as LogViewHolder
        val info = logs[position]
        vh.messageView.text = info.message
        vh.timeView.text = info.timeString
        vh.levelView.text = info.getLevelString()
        // Levels outside 1 to 5 leave the level view's colour unchanged.
        when (info.level) {
            1 -> vh.levelView.setTextColor(Color.parseColor("#4E5969"))
            2 -> vh.levelView.setTextColor(Color.parseColor("#009A29"))
            3 -> vh.levelView.setTextColor(Color.parseColor("#FF7D00"))
            4 -> vh.levelView.setTextColor(Color.parseColor("#CB2634"))
            5 -> vh.levelView.setTextColor(Color.parseColor("#F76560"))
        }
        vh.rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // position is captured at bind time, so the tap reads whatever entry is at that
                // index when clicked.
                val log: String = logs[position].toString()
                // The JSON is the span from the first '{' to the last '}', inclusive. For example,
                // "[I] send {"a":1}" yields {"a":1}. Both indices must be positive, and a parse
                // failure gives null.
                var startJsonIdx = log.indexOf("{")
                var endJsonIdx = log.lastIndexOf("}")
                val json = if (startJsonIdx > 0 && endJsonIdx > 0) {
                    try { JSONObject(log.substring(startJsonIdx, endJsonIdx + 1)) } catch (ignored: Throwable) { null }
                } else {
                    null
                }
                val throwable = logs[position].throwable

                var detail = log
                // The stack trace is added only when the text lacks "stacktrace:", so it is not
                // shown twice.
                if (throwable != null && !log.contains("stacktrace:")) {
                    detail += "\nstacktrace: " + DevtoolsUtils.formatStackTrace(throwable)
                }

                // Each "] " gets a blank line after it, putting bracketed header parts on their
                // own lines. The copy action gets the raw log, not this reformatted text. The
                // third label is null when no JSON was parsed.
                FloatingDialog.create("日志详情", detail.replace("] ", "] \r\n\r\n"), "复制", "关闭", CopyLogAction(log), null, json?.let { "查看JSON" }, ViewJsonAction(json))

                val logOb = JSONObject()
                logOb.put("log", log)

                // The event is sent even when create returned null.
                AppLogHolder.sendEvent("devtools_click_log", logOb)
            }
        })
    }

    override fun getItemCount(): Int {
        return logs.size
    }

    /**
     * Views are looked up once per holder and reused across binds.
     */
    internal class LogViewHolder(var rootView: View) : RecyclerView.ViewHolder(rootView) {
        var messageView: TextView = rootView.findViewById(R.id.message)
        var timeView: TextView = rootView.findViewById(R.id.time)
        var levelView: TextView = rootView.findViewById(R.id.level)
    }

}
