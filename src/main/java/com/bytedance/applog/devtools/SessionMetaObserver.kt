package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import org.json.JSONArray
import java.util.LinkedHashMap

/**
 * When the current session changes, its event metadata is loaded off the main thread; the
 * metadata posted on the session's eventsLiveData fills that app's EventSchema and the app's
 * events are checked again.
 */
class SessionMetaObserver : Observer<String?> {
    private val observed = mutableSetOf<String>()

    override fun onChanged(value: String?) {
        val name = value ?: return
        if (observed.add(name)) {
            EventSession.getSession(name).eventsLiveData.observeForever(MetaFiller(name))
        }
        Thread(LocalEventMetaLoader(name)).start()
    }

    /**
     * Each item: {"name": event key, "display_name", "status": management state,
     * "properties": [{"name", "type"}]}.
     */
    class MetaFiller(private val appId: String) : Observer<JSONArray> {
        override fun onChanged(value: JSONArray?) {
            val meta = value ?: return
            val events = LinkedHashMap<String, ItemGroup>()
            for (i in 0 until meta.length()) {
                val item = meta.optJSONObject(i) ?: continue
                val key = item.optString("name")
                if (key.isEmpty()) continue
                val values = LinkedHashMap<String, MetaValue>()
                val properties = item.optJSONArray("properties") ?: JSONArray()
                for (j in 0 until properties.length()) {
                    val property = properties.optJSONObject(j) ?: continue
                    values[property.optString("name")] = MetaValue(property.optString("name"), property.optString("type"))
                }
                events[key] = ItemGroup(key, item.optString("display_name"), item.optInt("status", 1), values)
            }
            val schema = EventSchema.holder.getInstance(appId)
            schema.events.clear()
            schema.events.putAll(events)
            val viewModel = EventListViewModel.getInstance()
            viewModel.events.filter { it.name == appId }.forEach { it.updateMatches() }
            viewModel.publish()
        }
    }
}
