/*
 * Log tab: the RecyclerView shows LogAdapter, which AdapterUpdater refreshes whenever
 * LogViewModel's liveLogs changes. Typing goes to LogSearchWatcher, and the share button goes to
 * ShareLogListener with this fragment. requireContext just returns the view's context.
 */
package com.bytedance.applog.devtools.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.devtools.AdapterUpdater
import com.bytedance.applog.devtools.LogAdapter
import com.bytedance.applog.devtools.LogSearchWatcher
import com.bytedance.applog.devtools.LogViewModel
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.ShareLogListener

/**
 * The log tab: the log lines, the search box and the share button.
 */
class LogFragment(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val adapter = LogAdapter()

    init {
        inflate(context, R.layout.applog_devtools_fragment_log, this)
        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // observeForever has no lifecycle owner, so the adapter is updated even while the tab is
        // off screen.
        LogViewModel.holder.getInstance().liveLogs.observeForever(AdapterUpdater(adapter))
        findViewById<EditText>(R.id.search).addTextChangedListener(LogSearchWatcher())
        findViewById<ImageView>(R.id.share_btn).setOnClickListener(ShareLogListener(this))
    }

    fun requireContext(): Context = context
}
