/*
 * Panel that renders JSON through a JsonViewer, with an expand/collapse toggle and a close button
 * whose handler the caller supplies. render is the single entry point. setEventJson and setJson
 * call it and leave the controls as they are, and the padding and background setters affect only
 * the inner body.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.jsonviewer.JsonViewer
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class JsonView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val jsonBody: View
    private val jsonViewer: JsonViewer
    private val expandCollapseBtn: View
    private val closeBtn: View

    init {
        inflate(context, R.layout.applog_devtools_json, this)
            .also { rootView ->
                jsonBody = rootView.findViewById(R.id.jsonBody)
                jsonViewer = rootView.findViewById(R.id.json_content)
                expandCollapseBtn = rootView.findViewById(R.id.expand_collapse_btn)
                expandCollapseBtn.setOnClickListener { _ ->
                    if (jsonViewer.isExpanded) {
                        jsonViewer.collapse()
                        rootView.findViewById<ImageView>(R.id.expand_collapse_btn_icon).setImageResource(R.drawable.applog_devtools_icon_collapse)
                    } else {
                        jsonViewer.expand()
                        rootView.findViewById<ImageView>(R.id.expand_collapse_btn_icon).setImageResource(R.drawable.applog_devtools_icon_expand)
                    }
                }
                closeBtn = rootView.findViewById(R.id.close_btn)
            }
    }

    fun render(json: Any, isEvent: Boolean, hideControls: Boolean) {
        // Event rendering applies only to a JSONObject; an event value of any other type falls
        // back to plain setJson.
        if (isEvent && json is JSONObject) {
            jsonViewer.setEventJson(json)
        } else {
            jsonViewer.setJson(json)
        }
        // Hiding is one-way: a later render with hideControls false does not show the controls
        // again.
        if (hideControls) {
            expandCollapseBtn.visibility = GONE
            closeBtn.visibility = GONE
        }
    }

    fun setCloseOnClickListener(listener: OnClickListener) {
        closeBtn.setOnClickListener(listener)
    }

    fun setEventJson(json: Any) {
        render(json, isEvent = true, hideControls = false)
    }

    fun setJson(json: Any) {
        render(json, isEvent = false, hideControls = false)
    }

    fun setJsonBackground(resId: Int) {
        jsonBody.setBackgroundResource(resId)
    }

    /**
     * Each padding setter rewrites all four sides, so setPaddingVertical clears any horizontal
     * padding set earlier, and setPadding in turn replaces it.
     */
    fun setPadding(padding: Int) {
        jsonBody.setPadding(padding, padding, padding, padding)
    }

    fun setPaddingVertical(padding: Int) {
        jsonBody.setPadding(0, padding, 0, padding)
    }
}
