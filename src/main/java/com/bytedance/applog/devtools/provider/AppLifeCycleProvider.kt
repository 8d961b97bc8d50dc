/*
 * A ContentProvider used only for its onCreate, which Android runs while the app process starts,
 * before Application.onCreate. At that point it keeps the application context, registers activity
 * lifecycle callbacks, subscribes one object per EventBus topic, adds the log processor and starts
 * observing the current session name. query, getType, insert, delete and update return null or 0.
 */
package com.bytedance.applog.devtools.provider

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.bytedance.applog.devtools.AppLogLifecycleCallbacks
import com.bytedance.applog.devtools.DevtoolsLogProcessor
import com.bytedance.applog.devtools.EventSession
import com.bytedance.applog.devtools.EventSubscriber
import com.bytedance.applog.devtools.NetworkRequestSubscriber
import com.bytedance.applog.devtools.ResponseSubscriber
import com.bytedance.applog.devtools.SessionMetaObserver
import com.bytedance.applog.devtools.SessionSubscriber
import com.bytedance.applog.devtools.UploadSubscriber
import com.bytedance.applog.devtools.UserIdSubscriber
import com.bytedance.applog.log.EventBus
import com.bytedance.applog.log.LogInfo

/**
 * Starts the devtools with the app: the floating button on each resumed activity, the
 * subscriptions to AppLog's EventBus and the log processor. It serves no data.
 */
class AppLifeCycleProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // Without a context, onCreate reports failure and none of the setup below runs.
        val context = context ?: return false
        // Stored in a static field, so it is the application context rather than the provider's
        // own.
        appContext = context.applicationContext
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(AppLogLifecycleCallbacks())
        EventBus.global.subscribe(EventBus.TOPIC_SESSION, SessionSubscriber)
        EventBus.global.subscribe(EventBus.TOPIC_EVENT, EventSubscriber)
        EventBus.global.subscribe(EventBus.TOPIC_UPLOAD, UploadSubscriber)
        EventBus.global.subscribe(EventBus.TOPIC_USER_ID, UserIdSubscriber.INSTANCE)
        EventBus.global.subscribe(EventBus.TOPIC_NET_REQUEST, NetworkRequestSubscriber.INSTANCE)
        EventBus.global.subscribe(EventBus.TOPIC_NET_RESPONSE, ResponseSubscriber)
        // observeForever must be called on the main thread, which is where provider onCreate runs;
        // with no lifecycle owner, the observer stays registered.
        LogInfo.addLogProcessor(logProcessor)
        EventSession.currentSessionName.observeForever(sessionMetaObserver)
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        /**
         * Null until onCreate runs.
         */
        @JvmField
        var appContext: Context? = null
        /**
         * Single instances held by the companion, so setup adds exactly one processor and one
         * observer.
         */
        private val logProcessor = DevtoolsLogProcessor()
        private val sessionMetaObserver = SessionMetaObserver()
    }
}
