package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import org.json.JSONArray
import org.json.JSONObject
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
     * Each item is one ItemGroup: {"key": event key, "name": display name, "type": management
     * state, "metaValues": {property: {"type": value type}}}.
     */
    class MetaFiller(private val appId: String) : Observer<JSONArray> {
        override fun onChanged(value: JSONArray?) {
            val meta = value ?: return
            val events = LinkedHashMap<String, ItemGroup>()
            for (i in 0 until meta.length()) {
                val item = meta.optJSONObject(i) ?: continue
                val values = LinkedHashMap<String, MetaValue>()
                val properties = item.optJSONObject("metaValues") ?: JSONObject()
                for (name in properties.keys()) {
                    values[name] = MetaValue(properties.optJSONObject(name)?.optString("type"))
                }
                events[item.optString("key")] = ItemGroup(item.optString("key"), item.optString("name"), item.optInt("type"), values)
            }
            val schema = EventSchema.holder.getInstance(appId)
            schema.events.clear()
            schema.events.putAll(events)
            val viewModel = EventListViewModel.getInstance()
            viewModel.events.filter { it.appId == appId }.forEach { it.updateMatches() }
            viewModel.publish()
        }
    }
}
