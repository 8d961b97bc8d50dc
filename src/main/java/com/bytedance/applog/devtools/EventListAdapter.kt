/*
 * Binds DevtoolsEvent items from events to rows of a RecyclerView, filling in the alias, name,
 * time, pipeline status, type, management state and an anomaly tag for each event. Holders are
 * reused, so each bind first resets the alias color, warning tag and time fields that later
 * branches set only in some cases. A row click opens a FloatingDialog with an EventJsonPanel when
 * a root layout is registered, and it always logs devtools_click_event. The copy button copies the
 * raw JSON and logs devtools_copy_event, and a long click is handed to EventLongClickListener.
 * Assigning events issues no change notification by itself.
 */
package com.bytedance.applog.devtools

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.devtools.ui.component.IconTextView
import com.bytedance.applog.devtools.ui.component.WarningTag
import org.json.JSONObject
import java.util.Date

class EventListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var events: List<DevtoolsEvent> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.applog_devtools_fragment_event_item, parent, false)
        return EventViewHolder(view)
    }
    
    override fun getItemCount(): Int {
        return events.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as EventViewHolder
        val event = events[position]
        holder.aliasView.text = event.getDisplayName()
        // For TRACE events the name comes from params. A category of "net" with a name of "rtt"
        // shows "net:rtt", and "net" alone shows "net". When the category is empty or params is
        // missing, event.key is shown even if metrics_name is set.
        holder.nameView.text = if (event.type == "TRACE") {
          val params = event.json.optJSONObject("params")
          if (params != null) {
            val metricsCategory = params.optString("metrics_category", "")
            val metricsName = params.optString("metrics_name", "")
            if (metricsCategory.isNotEmpty()) {
              if (metricsName.isNotEmpty()) {
                "$metricsCategory:$metricsName"
              } else {
                metricsCategory
              }
            } else {
              event.key
            }
          } else {
            event.key
          }
      } else {
        event.key
    }
        holder.warningTag.visibility = View.GONE
        holder.warningTag.setText("")
        holder.aliasView.setTextColor(Color.parseColor("#1D2129"))
        holder.timeView.text = ""
        holder.timeMillisView.text = ""
        // A time of 0 or less yields "--", which leaves both time fields empty, as does a null
        // result from dateFormat.get().
        val dateString = if (event.time > 0) {
            event.dateFormat.get()?.format(Date(event.time))
        } else "--"
        if (dateString != null && dateString != "--") {
            // The formatted string is split at its first dot: "10:15:30.250" puts "10:15:30" in
            // timeView and "250" in timeMillisView.
            val index = dateString.indexOf(".")
            holder.timeView.text = dateString.substring(0, index)
            holder.timeMillisView.text = dateString.substring(index + 1)
        }
        // This is the default icon. CACHED, PACKED and ERROR replace it with the db icon, and
        // UPLOADED replaces it with the success icon. UPLOADED and ERROR also recolor the alias.
        holder.statusIcon.setImageResource(R.drawable.applog_devtools_event_status_icon)
        when (event.status) {
            EventStatus.CREATE -> holder.statusView.setText("已创建")
            EventStatus.COLLECTED -> holder.statusView.setText("已采集")
            EventStatus.CACHED -> {
                holder.statusView.setText("已缓存")
                holder.statusIcon.setImageResource(R.drawable.applog_devtools_event_db_icon)
            }
            EventStatus.PACKED -> {
                holder.statusView.setText("已打包")
                holder.statusIcon.setImageResource(R.drawable.applog_devtools_event_db_icon)
            }
            EventStatus.UPLOADED -> {
                holder.statusView.setText("已上报")
                holder.aliasView.setTextColor(Color.parseColor("#00B42A"))
                holder.statusIcon.setImageResource(R.drawable.applog_devtools_event_success_icon)
            }
            EventStatus.ERROR -> {
                holder.statusView.setText("上报失败")
                holder.aliasView.setTextColor(Color.parseColor("#F53F3F"))
                holder.statusIcon.setImageResource(R.drawable.applog_devtools_event_db_icon)
            }
            else -> holder.statusView.setText("--")
        }
        // Maps the raw type string to a label, and any unlisted type shows "--".
        holder.typeView.setText(when(event.type) {
            "EVENT_V1" -> "V1"
            "EVENT_V3" -> "V3"
            "TRACE" -> "埋点监控"
            "PROFILE" -> "用户属性"
            "TERMINATE" -> "TERMINATE"
            "LAUNCH" -> "LAUNCH"
            "LOG_DATA" -> "MISC"
            else -> "--"
        })
        // Management state comes from category: null, 0 through 4 each have their own label, and
        // any other value gets the unknown-state label.
        when (event.category) {
            null -> holder.managementView.setText("未录入")
            0 -> holder.managementView.setText("已禁用")
            1 -> holder.managementView.setText("状态正常")
            2 -> holder.managementView.setText("未验收")
            3 -> holder.managementView.setText("待上线")
            4 -> holder.managementView.setText("已删除")
            else -> holder.managementView.setText("未知状态")
        }
        // This must run after the status block because it overrides that block's alias color and
        // icon. For example, a CACHED event with matchCount 2 shows a "2项异常" tag, the warning
        // color and the warning icon. An UPLOADED event keeps its color and icon and only gains
        // the tag.
        if (event.matchCount > 0) {
            holder.warningTag.visibility = View.VISIBLE
            holder.warningTag.setText("${event.matchCount}项异常")

            if (event.status != EventStatus.UPLOADED) {
                holder.aliasView.setTextColor(Color.parseColor("#FF7D00"))
                holder.statusIcon.setImageResource(R.drawable.applog_devtools_event_warning_icon)
            }
        }
        // A new listener is created on every bind so it captures this row's current event.
        holder.copyButton.setOnClickListener(EventCopyClickListener(holder, event))
        // The JSON panel opens only while `FloatingDialog.rootLayoutRef` is set, but the click is
        // logged either way. The panel title falls back to the current session name, then to "".
        holder.itemView.setOnClickListener {
            // The event is looked up by the bound position when the click happens, so it reflects
            // whatever the list holds at that index then.
            val targetEvent = events[position]
            if (FloatingDialog.rootLayoutRef != null) {
                FloatingDialog(
                    EventJsonPanel(targetEvent.appId ?: EventSession.currentSessionName.value ?: "", targetEvent)
                ).show()
            }
            val eventParam = JSONObject()
            eventParam.put("event", targetEvent.key)
            eventParam.put("alias", targetEvent.getDisplayName())
            AppLogHolder.appLogInstance?.onEventV3("devtools_click_event", eventParam)
        }
        holder.itemView.setOnLongClickListener(
            EventLongClickListener(
                holder,
                event
            )
        )
    }

    /**
     * Looks up each child view once per inflated row, so rebinding avoids repeated findViewById
     * calls.
     */
    class EventViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val aliasView = itemView.findViewById<TextView>(R.id.alias)
        val statusIcon = itemView.findViewById<ImageView>(R.id.status_icon)
        val nameView = itemView.findViewById<TextView>(R.id.name)
        val timeView = itemView.findViewById<TextView>(R.id.time)
        val timeMillisView = itemView.findViewById<TextView>(R.id.time_mills)
        val statusView = itemView.findViewById<IconTextView>(R.id.event_status)
        val typeView = itemView.findViewById<IconTextView>(R.id.event_type)
        val managementView = itemView.findViewById<IconTextView>(R.id.event_management)
        val warningTag = itemView.findViewById<WarningTag>(R.id.event_warning_tag)
        val copyButton = itemView.findViewById<ImageView>(R.id.copy_btn)
    }

    private class EventCopyClickListener(
            private val holder: EventViewHolder,
            private val event: DevtoolsEvent
    ): View.OnClickListener {
        override fun onClick(v: View?) {
            // Copies the full event JSON as a single string.
            DevtoolsUtils.copyToClipboard(holder.itemView.context, event.json.toString(), "已复制JSON内容")
            val eventParam = JSONObject()
            eventParam.put("event_name", event.key)
            AppLogHolder.appLogInstance?.onEventV3("devtools_copy_event", eventParam)
        }
    }
}
