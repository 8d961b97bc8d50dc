/*
 * Renders one step of a status check: a marker showing a number or an icon, a connector line to
 * the next step, a title, and a list of detail rows. Title, step number and whether this is the
 * last step come from styleable attributes. Callers use showRunning or showEntriesWhileRunning
 * while a check runs, then renderEntries with the result. Each of these calls clears the detail
 * rows first, so rows never pile up.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.applog.devtools.LoadingView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.StatusCheckItemView

@SuppressLint("ViewConstructor", "Recycle")
class StatusItemView(context: Context, attributeSet: AttributeSet?): FrameLayout(context, attributeSet) {

    private val stepView: RelativeLayout
    private lateinit var stepNumber: TextView
    private lateinit var completeIcon: ImageView
    private lateinit var dotLine: View
    private lateinit var completeLine: View
    private lateinit var titleView: TextView
    private lateinit var detailContainer: LinearLayout

    /**
     * Set once from attributes. The last step never shows either connector line.
     */
    private var isLast: Boolean = false


    init {
        val viewRoot = inflate(context, R.layout.applog_devtools_fragment_status_item, this)

        stepView = viewRoot.findViewById(R.id.step_view)
        stepNumber = viewRoot.findViewById(R.id.step_number)
        completeIcon = viewRoot.findViewById(R.id.complete_icon)
        dotLine = viewRoot.findViewById(R.id.dot_line)
        completeLine = viewRoot.findViewById(R.id.complete_line)

        titleView = viewRoot.findViewById(R.id.title)
        detailContainer = viewRoot.findViewById(R.id.detail)

        val attr = context.obtainStyledAttributes(attributeSet, R.styleable.AppLogDevTools)
        val title = attr.getString(R.styleable.AppLogDevTools_applog_devtools_title)
        titleView.text = title

        // Defaults to 1 when the attribute is absent.
        val step = attr.getInteger(R.styleable.AppLogDevTools_applog_devtools_step, 1)
        stepNumber.text = step.toString()

        isLast = attr.getBoolean(R.styleable.AppLogDevTools_applog_devtools_is_last, false)
        if (isLast) {
            dotLine.visibility = View.GONE
        } else {
            dotLine.visibility = View.VISIBLE
        }

        // The solid line appears only after renderEntries marks the step done; until then a
        // non-last step shows the dotted line.
        completeLine.visibility = View.GONE
    }

    /**
     * First marks the step complete, with the done background and icon and a blue solid line
     * unless this is the last step, then adds one row per entry. W: or E: entries override that
     * marker.
     */
    fun renderEntries(map: Map<String, String>) {

        stepView.setBackgroundResource(R.drawable.applog_devtools_status_nav_bg_complete)
        stepNumber.visibility = View.GONE
        completeIcon.visibility = View.VISIBLE

        if (!isLast) {
            dotLine.visibility = View.GONE
            completeLine.visibility = View.VISIBLE
            completeLine.setBackgroundColor(Color.parseColor("#1664FF"))
        }

        detailContainer.removeAllViews()
        completeIcon.setImageResource(R.drawable.applog_devtools_status_nav_complete_icon)

        // A two-character prefix on a value selects how the entry is styled
        map.forEach { e ->
            if (e.value.startsWith("W:")) {
                // The prefix is removed by substring(2). If warnings and errors both occur,
                // whichever comes last in the map's iteration order sets the marker and line
                // colour; for example {a:"E:x", b:"W:y"} ends orange.
                detailContainer.addView(StatusCheckItemView(context, e.key, e.value.substring(2), Color.parseColor("#FF7D00")))
                stepView.setBackgroundResource(R.drawable.applog_devtools_status_nav_warning_icon)
                completeIcon.visibility = View.GONE
                stepNumber.visibility = View.GONE
                completeLine.setBackgroundColor(Color.parseColor("#FF7D00"))
            } else if (e.value.startsWith("E:")) {
                detailContainer.addView(StatusCheckItemView(context, e.key, e.value.substring(2), Color.parseColor("#F53F3F")))
                stepView.setBackgroundResource(R.drawable.applog_devtools_status_nav_error_icon)
                completeIcon.visibility = View.GONE
                stepNumber.visibility = View.GONE
                completeLine.setBackgroundColor(Color.parseColor("#F53F3F"))
            } else if (e.value.startsWith("L:")) {
                detailContainer.addView(StatusCheckItemView(context, e.key, e.value.substring(2), Color.parseColor("#C9CDD4")))
            } else {
                detailContainer.addView(StatusCheckItemView(context, e.key, e.value, Color.parseColor("#1D2129")))
            }
        }
    }

    /**
     * Shows the step number in white on the running background and replaces the rows with a single
     * loading indicator. The connector lines are left as they were.
     */
    fun showRunning() {
        stepView.setBackgroundResource(R.drawable.applog_devtools_status_nav_bg_running)
        stepNumber.visibility = View.VISIBLE
        stepNumber.setTextColor(Color.parseColor("#FFFFFFFF"))

        detailContainer.removeAllViews()
        detailContainer.addView(LoadingView(context, "检测中..."))
    }

    fun showEntriesWhileRunning(map: Map<String, String>) {
        showRunning()
        // Drops the loading indicator that showRunning just added, keeping only its marker
        // styling.
        detailContainer.removeAllViews()

        // Every value loses its first two characters, as prefixed entries do, and every row is
        // grey whatever its prefix.
        map.forEach { e ->
            detailContainer.addView(StatusCheckItemView(context, e.key, e.value.substring(2), Color.parseColor("#C9CDD4")))
        }
    }
}
