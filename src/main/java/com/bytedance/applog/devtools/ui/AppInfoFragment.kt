/*
 * Builds the info tab as cards that are rebuilt from scratch whenever the current session name
 * changes: a header card followed by a MoreBtn, a user card and a blocked-events card, each bound
 * to one of the session's LiveData. showPrivacy decides whether header keys listed in
 * DevtoolsUtils.privacyKeys are rendered. The MoreBtn flips it and re-renders the header from its
 * last value. With no session, only a placeholder is shown.
 */
package com.bytedance.applog.devtools.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ConfigCardView
import com.bytedance.applog.devtools.ConfigListener
import com.bytedance.applog.devtools.DevtoolsUtils
import com.bytedance.applog.devtools.EventSession
import com.bytedance.applog.devtools.MoreListener
import com.bytedance.applog.devtools.PlaceholderView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.TextInfoItemView
import com.bytedance.applog.devtools.ui.component.MoreBtn
import org.json.JSONObject

/**
 * The app-info tab: the current session's header, user ids and info, and blocked events, as cards
 * with copy buttons. The header's privacy fields show after "更多".
 */
class AppInfoFragment(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val cards: LinearLayout
    /**
     * A field that showSession never resets, so an open More section stays open across session
     * switches.
     */
    private var showPrivacy = false

    init {
        inflate(context, R.layout.applog_devtools_fragment_info, this)
        cards = findViewById(R.id.cards)
        // observeForever takes no lifecycle owner, so every later session change rebuilds the
        // cards.
        EventSession.currentSessionName.observeForever(Observer { showSession(it) })
        showSession(EventSession.currentSessionName.value)
    }

    private fun showSession(name: String?) {
        // Each call starts from an empty list, so cards from two sessions never mix.
        cards.removeAllViews()
        if (name == null) {
            cards.addView(PlaceholderView(context))
            return
        }
        val session = EventSession.getSession(name)

        val headerCard = ConfigCardView<JSONObject>(context, "Header")
        // The copy text is read when the button is used, so it is always the latest header.
        headerCard.listener = copyText { session.headerLiveData.value?.toString() }
        headerCard.resetContent()
        val renderHeader = Observer<JSONObject> { header ->
            headerCard.resetContent()
            // A null header leaves the card empty, and a missing value is replaced by "". Keys in
            // privacyKeys are skipped unless More is open.
            header?.keys()?.forEach { key ->
                if (showPrivacy || key !in DevtoolsUtils.privacyKeys) {
                    headerCard.addCard(key).setJson(header.opt(key) ?: "")
                }
            }
        }
        headerCard.bindLiveData(session.headerLiveData, renderHeader)
        cards.addView(headerCard)
        val moreBtn = MoreBtn(context, null)
        moreBtn.listener = object : MoreListener {
            override fun onOpen() {
                showPrivacy = true
                // Re-renders right away from the stored header instead of waiting for the header
                // LiveData to change.
                renderHeader.onChanged(session.headerLiveData.value)
            }

            override fun onClose() {
                showPrivacy = false
                renderHeader.onChanged(session.headerLiveData.value)
            }
        }
        cards.addView(moreBtn)

        val userCard = ConfigCardView<JSONObject>(context, "用户信息")
        userCard.listener = copyText { session.userInfo.value?.toString() }
        userCard.resetContent()
        userCard.bindLiveData(session.userInfo, Observer { info ->
            userCard.resetContent()
            // The user id and its type are read from their LiveData only when user info changes,
            // not observed, so they show the values current at that moment.
            for ((label, value) in listOf("user_unique_id" to session.userUniqueId.value, "user_unique_id_type" to session.userUniqueIdType.value)) {
                userCard.addView(TextInfoItemView<String>(context, label, value ?: "").also { it.setText(value ?: "") })
            }
            // The user_info sub-card appears only once there is info.
            if (info != null) {
                userCard.addCard("user_info").setJson(info)
            }
        })
        cards.addView(userCard)

        val blockCard = ConfigCardView<JSONObject>(context, "屏蔽事件")
        blockCard.resetContent()
        blockCard.bindLiveData(session.blockListLiveData, Observer { blocked ->
            blockCard.resetContent()
            // A null block list leaves the card empty; otherwise each blocked key gets its own
            // sub-card.
            blocked?.keys()?.forEach { key -> blockCard.addCard(key).setJson(blocked.opt(key) ?: "") }
        })
        cards.addView(blockCard)
    }

    /**
     * Wraps a lambda as a ConfigListener, so each card works out its copy text only when asked.
     */
    private fun copyText(text: () -> String?) = object : ConfigListener {
        override fun getCopyText(): String? = text()
    }
}
