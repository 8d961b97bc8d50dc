/*
 * Network tab: the list mirrors NetworkRepository's liveNetworks, and each change replaces the
 * adapter's whole list and redraws it. A row shows method, URL, start time and a status chosen in
 * order: a pending label while REQUESTING, then the code and error for a failed record, otherwise
 * the code alone. Tapping a row gathers the record into one JSON object and opens it through
 * FloatingDialog.createFromJson.
 */
package com.bytedance.applog.devtools.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.devtools.FloatingDialog
import com.bytedance.applog.devtools.NetSearchWatcher
import com.bytedance.applog.devtools.NetworkRepository
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.RequestRecord
import com.bytedance.applog.devtools.RequestState
import org.json.JSONObject
import java.util.Date

/**
 * The network tab: requests and their responses, filtered by the search box.
 */
class NetworkFragment(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val adapter = NetworkAdapter()

    init {
        inflate(context, R.layout.applog_devtools_fragment_net, this)
        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        NetworkRepository.getInstance().liveNetworks.observeForever(Observer {
            // A null value empties the list. notifyDataSetChanged redraws every row, since no diff
            // is computed.
            adapter.records = it ?: listOf()
            adapter.notifyDataSetChanged()
        })
        findViewById<EditText>(R.id.search).addTextChangedListener(NetSearchWatcher())
    }

    class NetworkAdapter : RecyclerView.Adapter<NetworkAdapter.Holder>() {
        /**
         * Replaced wholesale by the observer; the adapter itself never edits it.
         */
        var records: List<RequestRecord> = listOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(parent.context).inflate(R.layout.applog_devtools_fragment_net_item, parent, false))
        }

        override fun getItemCount(): Int = records.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val record = records[position]
            holder.methodView.text = record.method.name
            holder.urlView.text = record.url
            // dateFormat.get() is null-checked, so if it yields nothing the time text is set to
            // null.
            holder.timeView.text = record.dateFormat.get()?.format(Date(record.startTime))
            // REQUESTING is checked first, so a record still in flight never shows as failed even
            // if isFailed is true.
            if (record.status == RequestState.REQUESTING) {
                holder.statusView.text = "请求中"
                holder.statusView.setTextColor(Color.parseColor("#86909C"))
            } else if (record.isFailed) {
                // With no error message the text keeps a trailing space, for example "500 ".
                holder.statusView.text = "${record.statusCode} ${record.errorMsg ?: ""}"
                holder.statusView.setTextColor(Color.parseColor("#F53F3F"))
            } else {
                holder.statusView.text = record.statusCode.toString()
                holder.statusView.setTextColor(Color.parseColor("#00B42A"))
            }
            // Set on every bind, so the listener always captures the record now at this position.
            holder.itemView.setOnClickListener {
                val json = JSONObject()
                json.put("url", record.url)
                json.put("method", record.method.name)
                // JSONObject.put with a null value removes the key, so a missing error, body or
                // header is left out of the dialog's JSON.
                json.put("status_code", record.statusCode)
                json.put("request_header", record.requestHeaders)
                json.put("request", record.body)
                json.put("response_header", record.responseHeaders)
                json.put("response", record.responseJson)
                json.put("error", record.errorMsg)
                FloatingDialog.createFromJson(json)
            }
        }

        /**
         * Looks up the four text views once per inflated row, so binding needs no findViewById.
         */
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val methodView: TextView = itemView.findViewById(R.id.method)
            val urlView: TextView = itemView.findViewById(R.id.url)
            val statusView: TextView = itemView.findViewById(R.id.status)
            val timeView: TextView = itemView.findViewById(R.id.time)
        }
    }
}
