/*
 * A collapsible card made of a title row, a content area toggled by tapping that row, an optional
 * copy button, and an optional LiveData subscription tied to window attachment. Children added
 * through addView or addCard go into the inner content layout. The first such add after
 * construction or resetContent clears whatever was there, such as the placeholder that
 * resetContent inserts. bindLiveData only stores the pair; the observer is registered with
 * observeForever on attach and removed on detach. Binding after the view is attached therefore
 * takes effect only on the next attach.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

@SuppressLint("ViewConstructor", "Recycle")
internal class ConfigCardView<T> @JvmOverloads constructor(
    context: Context,
    title: String
) : FrameLayout(context) {

    private val titleLayout: LinearLayout
    private val contentLayout: LinearLayout
    private val divider: View
    private val arrowIcon: ImageView
    private val copyButton: ImageView
    private var hasContent = false
    /**
     * Any assignment reveals the copy button; its click copies the listener's getCopyText result
     * only when that text is non-empty.
     */
    var listener: ConfigListener? = null
    set(value) {
        field = value
        copyButton.visibility = View.VISIBLE
    }
    private var liveData: LiveData<T>? = null
    private var observer: Observer<T>? = null
    
    init {
        inflate(context, R.layout.applog_devtools_config_card, this)
        val titleView = findViewById<TextView>(R.id.title)
        copyButton = findViewById(R.id.copy_btn)
        divider = findViewById(R.id.divider)
        titleLayout = findViewById(R.id.l_title)
        arrowIcon = findViewById(R.id.arrow)
        titleView.setText(title)
        contentLayout = findViewById(R.id.content)
        // Tapping the title toggles the card. Collapsing hides the divider and content and rotates
        // the arrow back to 0 degrees; expanding rotates it to 90.
        titleLayout.setOnClickListener {
            if (contentLayout.visibility == View.VISIBLE) {
                divider.visibility = View.GONE
                contentLayout.visibility = View.GONE
                arrowIcon.animate().rotation(0f)
            } else {
                expand()
            }
        }
        copyButton.setOnClickListener {
            listener?.getCopyText()?.let {
                if (it.isNotEmpty()) {
                    DevtoolsUtils.copyToClipboard(context, it, "内容已复制~")
                }
            }
        }
    }

    /**
     * The placeholder stays until the next addView. Because hasContent is false, that call clears
     * it before adding.
     */
    fun resetContent() {
        hasContent = false
        contentLayout.removeAllViews()
        contentLayout.addView(PlaceholderView(context))
    }

    /**
     * Only this single-argument overload is redirected into the content layout.
     */
    override fun addView(child: View?) {
        if (!hasContent) {
            contentLayout.removeAllViews()
            hasContent = true
        }
        contentLayout.addView(child)
    }

    fun addCard(title: String): ConfigInfoView {
        return ConfigInfoView(context, title).also {
            addView(it)
        }
    }
    
    /**
     * Stores the pair without subscribing and without unregistering any previously stored
     * observer.
     */
    fun bindLiveData(liveData: LiveData<T>?, observer: Observer<T>) {
        this.liveData = liveData
        this.observer = observer
    }

    fun expand() {
        divider.visibility = View.VISIBLE
        contentLayout.visibility = View.VISIBLE
        arrowIcon.animate().rotation(90f)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observer?.let {
            liveData?.observeForever(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        observer?.let {
            liveData?.removeObserver(it)
        }
    }

    /**
     * Clears only the content area and leaves hasContent as it is, so a later addView does not
     * clear again.
     */
    override fun removeAllViews() {
        contentLayout.removeAllViews()
    }
}
