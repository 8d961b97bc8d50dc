/*
 * Renders JSON as nested vertical LinearLayouts of monospace TextViews. A scalar gets one row; an
 * object or array gets an opening row, a block of children and a closing row. setJson and
 * setEventJson both rebuild the whole tree through render, and setEventJson also passes a mark
 * function that asks the current session's EventSchema about each param. Child blocks below the
 * root are remembered, so expand and collapse only switch their visibility, and every render
 * starts out expanded again.
 */
package com.bytedance.applog.devtools.jsonviewer

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.applog.devtools.EventSchema
import com.bytedance.applog.devtools.EventSession
import com.bytedance.applog.devtools.ValidatorTipClickListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows a JSON object or array as an indented tree. collapse() folds every nested object and
 * array, expand() opens them again. Event JSON gets the schema's "W:" / "T:" results as marks
 * next to each of its params.
 */
class JsonViewer(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var isExpanded = true
        private set
    /**
     * Child blocks of nested objects and arrays in render order. The root's own block is left out,
     * so a collapsed tree still shows the first-level rows.
     */
    private val foldables = mutableListOf<View>()
    /**
     * 12dp in pixels. Each depth level is indented by this much, and a mark sits half of it after
     * its text.
     */
    private val indent = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()

    init {
        orientation = VERTICAL
    }

    fun setJson(json: Any) {
        render(json, null)
    }

    /**
     * The schema is the current session's.
     */
    fun setEventJson(json: JSONObject) {
        val appId = EventSession.currentSessionName.value
        val eventKey = json.optString("event")
        // With no current session or no "event" key, the tree is rendered without marks.
        if (appId == null || eventKey.isEmpty()) {
            render(json, null)
            return
        }
        val schema = EventSchema.holder.getInstance(appId)
        // Only members of the first-level "params" object reach the schema. For
        // {"event":"click","params":{"page":"home"}}, "params" is at depth 1 and "page" is at
        // depth 2 with parentKey "params", so the call is checkPropertyValue("click", "page",
        // "home").
        render(json) { key, value, depth, parentKey ->
            if (depth == 2 && parentKey == "params") schema.checkPropertyValue(eventKey, key, value) else null
        }
    }

    fun expand() {
        foldables.forEach { it.visibility = View.VISIBLE }
        isExpanded = true
    }

    fun collapse() {
        foldables.forEach { it.visibility = View.GONE }
        isExpanded = false
    }

    private fun render(json: Any, marks: ((String, Any?, Int, String?) -> String?)?) {
        removeAllViews()
        foldables.clear()
        isExpanded = true
        // The root is depth 0 with no key, so it gets no prefix and no mark.
        addNode(this, null, null, json, 0, marks)
    }

    private fun addNode(parent: LinearLayout, key: String?, parentKey: String?, value: Any?, depth: Int,
                        marks: ((String, Any?, Int, String?) -> String?)?) {
        // Only object members have a key; array items and the root get no prefix.
        val prefix = if (key != null) "\"$key\": " else ""
        val mark = if (key != null) marks?.invoke(key, value, depth, parentKey) else null
        if (value is JSONObject || value is JSONArray) {
            parent.addView(row(depth, prefix + if (value is JSONObject) "{" else "[", mark))
            val children = LinearLayout(context)
            children.orientation = VERTICAL
            if (value is JSONObject) {
                for (childKey in value.keys()) {
                    // The current key becomes each child's parentKey, which is how the mark
                    // function knows that a member sits under "params".
                    addNode(children, childKey, key, value.opt(childKey), depth + 1, marks)
                }
            } else if (value is JSONArray) {
                for (i in 0 until value.length()) {
                    // Items pass a null key on, so members of an object inside an array see a null
                    // parentKey and never match "params".
                    addNode(children, null, key, value.opt(i), depth + 1, marks)
                }
            }
            parent.addView(children)
            // The depth-0 block is never hidden, which keeps the first-level rows visible when
            // collapsed.
            if (depth > 0) {
                foldables.add(children)
            }
            parent.addView(row(depth, if (value is JSONObject) "}" else "]", null))
        } else {
            // Strings are quoted and other scalars use their string form; both null and
            // JSONObject.NULL print as null.
            parent.addView(row(depth, prefix + if (value is String) "\"$value\"" else "$value", mark))
        }
    }

    private fun row(depth: Int, text: String, mark: String?): View {
        val textView = TextView(context)
        textView.text = text
        textView.typeface = Typeface.MONOSPACE
        textView.setTextColor(Color.parseColor("#1D2129"))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // An unmarked row is a bare TextView. A marked row is wrapped in a horizontal line so that
        // the mark sits after the text.
        if (mark.isNullOrEmpty()) {
            textView.setPadding(depth * indent, 0, 0, 0)
            return textView
        }
        val line = LinearLayout(context)
        line.orientation = HORIZONTAL
        line.setPadding(depth * indent, 0, 0, 0)
        line.addView(textView)
        val markView = TextView(context)
        // Drops the first two characters whatever they are: "W:type mismatch" shows "type
        // mismatch", while a mark of two characters or fewer is shown whole.
        markView.text = if (mark.length > 2) mark.substring(2) else mark
        // Marks starting with "W:" get one color and every other mark gets a second color.
        markView.setTextColor(Color.parseColor(if (mark.startsWith("W:")) "#FF7D00" else "#1664FF"))
        markView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        markView.setPadding(indent / 2, 0, 0, 0)
        // The listener gets the full mark, prefix included, together with this viewer.
        markView.setOnClickListener(ValidatorTipClickListener(this, mark))
        line.addView(markView)
        return line
    }
}
