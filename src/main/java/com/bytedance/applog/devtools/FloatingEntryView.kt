/*
 * A floating button that the user drags and that glides to the nearer side edge on release.
 * onTouchEvent records start positions on down and moves the view by the raw pointer delta,
 * keeping y between the status bar height and the parent's bottom. On up it hands off to
 * snapToEdge, and a press under 150 ms also calls the listener. snapToEdge sets a target for
 * EdgeSnapper, a main-thread runnable that animates the move. maxX and maxY are re-read from the
 * parent on each press and after configuration changes.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.math.max
import kotlin.math.min

/**
 * Draggable floating entry button that snaps to the nearest horizontal edge.
 */
class FloatingEntryView : FrameLayout {
    /**
     * Only isOnLeftSide updates this; after a configuration change the button snaps back to this
     * side.
     */
    private var leftSide = true
    private var badgeView: TextView?
    private var viewListener: EventHandler? = null
    private var snapper: EdgeSnapper
    private var minY: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.applog_devtools_entry, this);
        badgeView = findViewById<TextView>(R.id.badge)
        setBadge(0)
        snapper = EdgeSnapper()
        minY = DevtoolsUtils.getStatusBarHeight(context)
        isClickable = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Position and pointer are captured so a move adds the raw delta: startX 20, downX
                // 100 and rawX 160 give x 80.
                startX = x
                startY = y
                downX = event.rawX
                downY = event.rawY
                pressTime = System.currentTimeMillis();
                val parent = parent
                if (parent != null) {
                    maxX = (parent as ViewGroup).width - width
                    maxY = parent.height
                }
                // Stops a running snap so it does not pull the view back during the drag.
                this.snapper.handler.removeCallbacks(this.snapper)
            }
            MotionEvent.ACTION_MOVE -> {
                // Only y is clamped here; x is brought back into range by the snap on release.
                var nx = startX + event.rawX - downX
                var ny = startY + event.rawY - downY
                if (ny < minY) {
                    ny = minY.toFloat()
                }
                if (ny > maxY - height) {
                    ny = (maxY - height).toFloat()
                }
                x = nx
                y = ny
            }
            MotionEvent.ACTION_UP -> {
                // A release clears the y remembered from landscape, so the dragged position wins.
                savedY = 0F
                snapToEdge(isOnLeftSide())
                // a short press counts as a click
                if ((System.currentTimeMillis() - pressTime) < 150) {
                    viewListener?.onEvent(this)
                }
            }
        }

        return true
    }

    private var startX = 0F;
    private var startY = 0F;
    private var downX = 0F;
    private var downY = 0F;
    private var pressTime = 0L;
    private var maxX = 0
    private var maxY = 0
    private var savedY = 0F

    /**
     * Targets 20 px from the left edge or 20 px short of maxX. The y comes from savedY, which is
     * then cleared, unless fromRotation is set. It is clamped to 0..maxY-height, so with maxY 2000
     * and height 100, a y of 2050 becomes 1900.
     */
    @JvmOverloads
    fun snapToEdge(toLeft: Boolean, fromRotation: Boolean = false) {
        var targetX = 20F
        if (!toLeft) {
            targetX = (maxX - 20).toFloat()
        }
        var oldY = y
        if (!fromRotation && savedY != 0F) {
            oldY = savedY
            savedY = 0F
        }
        snapper.toX = targetX
        snapper.toY = min(max(0F, oldY), (maxY - height).toFloat())
        snapper.startTime = System.currentTimeMillis()
        snapper.handler.post(snapper)
    }

    fun isOnLeftSide(): Boolean {
        // Compares x with half of maxX: with maxX 1000, an x of 499 counts as left.
        leftSide = x < (maxX / 2)
        return leftSide
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val parent = parent
        if (parent != null) {
            // Entering landscape saves y so the next portrait snap can restore it. The work is
            // posted so the parent's size is read after the new layout.
            val isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            if (isLand) {
                savedY = y
            }
            (parent as ViewGroup).post{
                updateBounds(this)
                snapToEdge(leftSide, isLand)
            }
        }
    }

    fun setBadge(num: Int) {
        badgeView?.let {
            it.visibility = if (num > 0) View.VISIBLE else View.GONE
            it.text = num.toString()
        }
    }

    fun setViewListener(l: EventHandler) {
        viewListener = l
    }

    /**
     * Each frame moves the view by progress times the remaining gap, where progress is elapsed ms
     * over 400, capped at 1. At 100 ms it covers a quarter of what is left, and at 400 ms it lands
     * on the target and stops reposting. It returns early once detached.
     */
    private inner class EdgeSnapper: Runnable {
        var handler: Handler
        var startTime: Long = 0
        var toX = 0F
        var toY = 0F

        constructor() {
            handler = Handler(Looper.getMainLooper())
        }

        override fun run() {
            if (rootView == null || rootView.parent == null) {
                return
            }
            val progress = min(1F, (System.currentTimeMillis() - startTime) / 400F)
            val dx = (toX - x) * progress
            val dy = (toY - y) * progress
            moveBy(this@FloatingEntryView, dx, dy)
            if (progress < 1) {
                handler.post(this)
            }
        }
    }

    companion object {
        fun updateBounds(view: FloatingEntryView) {
            val parent = view.parent
            if (parent != null) {
                view.maxX = (parent as ViewGroup).width - view.width
                view.maxY = parent.height
            }
        }

        fun moveBy(view: FloatingEntryView, dx: Float, dy: Float) {
            view.x = view.x + dx
            view.y = view.y + dy
        }
    }
}
