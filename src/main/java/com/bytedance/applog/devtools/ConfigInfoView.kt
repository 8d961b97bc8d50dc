/*
 * Shows one labelled configuration value with a copy button. The label comes from the secondary
 * constructor or from styled attributes. The value is set through setText or setJson, and both
 * record it in boundValue so the copy button copies what is displayed. setJson renders JSON
 * objects and arrays with a JsonView appended to contentLayout, and other values fall back to
 * setText. The child views are looked up once after inflation, so the setters work only after
 * construction.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.applog.devtools.ui.component.JsonView
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("ViewConstructor")
internal class ConfigInfoView : FrameLayout {
    private lateinit var contentLayout: LinearLayout
    private lateinit var tipView: TextView
    private lateinit var labelView: TextView
    private lateinit var textView: TextView
    private lateinit var checkLayout: RelativeLayout
    private lateinit var checkIcon: ImageView
    private lateinit var checkText: TextView
    var labelText = ""
    var boundValue: Any? = null
    private var jsonPaddingPx = 0f

    /**
     * The delegated constructor runs first with labelText still empty and null attributes, so the
     * label it set is replaced here; labelView is already inflated by then.
     */
    constructor(context: Context, labelValue: String): this(context, null) {
        labelText = labelValue
        labelView.text = labelValue
    }

    @SuppressLint("CustomViewStyleable", "Recycle")
    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        val displayMetrics = resources.displayMetrics
        jsonPaddingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 12f, displayMetrics
        )

        inflate(context, R.layout.applog_devtools_config_info_item, this)

        contentLayout = findViewById(R.id.content)
        tipView = findViewById(R.id.tip)
        labelView = findViewById(R.id.label)
        textView = findViewById(R.id.text)
        checkLayout = findViewById(R.id.check)
        checkIcon = findViewById(R.id.check_icon)
        checkText = findViewById(R.id.check_text)

        // labelText is always empty here because property initializers run before this body, so
        // this branch runs on every construction; with null attributes both reads give null.
        if (labelText.isEmpty()) {
            val typedArray = context.obtainStyledAttributes(attributes, R.styleable.AppLogDevTools)
            labelText = typedArray.getString(R.styleable.AppLogDevTools_applog_devtools_label) ?: ""
            typedArray.getString(R.styleable.AppLogDevTools_applog_devtools_text_value)
                ?.let { value -> setText(value) }
            typedArray.recycle()
        }

        labelView.text = labelText

        val copyBtn = findViewById<ImageView>(R.id.copy_btn)
        copyBtn.setOnClickListener {
            // A null boundValue copies an empty string, and a JSON value copies its toString form.
            val text = boundValue?.toString() ?: ""
            DevtoolsUtils.copyToClipboard(context, text, "${labelText}已复制")
        }
    }

    /**
     * Each JSON call adds a new JsonView to contentLayout; the text view is emptied but stays
     * visible.
     */
    fun setJson(json: Any) {
        if (json is JSONObject || json is JSONArray) {
            textView.visibility = View.VISIBLE
            textView.text = ""
            val jsonView = JsonView(context, null)
            jsonView.render(json, false, true)
            jsonView.setPaddingVertical(jsonPaddingPx.toInt())
            contentLayout.addView(jsonView)
            boundValue = json
        } else {
            setText(json.toString())
        }
    }

    public fun setText(text: String) {
        textView.text = text
        textView.visibility = View.VISIBLE
        // Hiding the check row means a plain text value never shows it; setJson with JSON leaves
        // the row as it was.
        checkLayout.visibility = View.GONE
        boundValue = text
    }

    public fun setTip(text: String) {
        tipView.visibility = View.VISIBLE
        // The tip is wrapped in parentheses, so "beta" shows as "(beta)".
        tipView.text = "($text)"
    }
}
