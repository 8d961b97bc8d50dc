package com.bytedance.applog.devtools;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.applog.devtools.provider.AppLifeCycleProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;

public final class EventMetaStore {
    @Nullable
    public static SharedPreferences getPreferences() {
        Context context = AppLifeCycleProvider.appContext;
        // Null until AppLifeCycleProvider has a context, so early saves do nothing.
        return context != null ? context.getSharedPreferences("devtools_event_meta", Context.MODE_PRIVATE) : null;
    }

    /**
     * Saves the JSON text and its save time under per-app keys. apply() writes asynchronously,
     * and a later save overwrites both.
     */
    public static void saveEventMeta(@NotNull String appId, @NotNull JSONArray meta) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            pref.edit().putString("event_meta@" + appId, meta.toString())
                    .putLong("event_meta_ts@" + appId, System.currentTimeMillis()).apply();
        }
    }
}
