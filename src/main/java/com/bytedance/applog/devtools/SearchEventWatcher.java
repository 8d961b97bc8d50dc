/*
 * Reacts to each edit of the event list search box. The text becomes the search text of the shared
 * event list view model, which is then published. A non-empty keyword is reported as a
 * devtools_search_event event, if an AppLog instance is registered.
 */
package com.bytedance.applog.devtools;

import android.text.Editable;
import android.text.TextWatcher;

import com.bytedance.applog.IAppLogInstance;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchEventWatcher implements TextWatcher {
    @Override // android.text.TextWatcher
    public void afterTextChanged(@Nullable Editable s) {
        // A null Editable leaves the search text and the published list as they were.
        if (s == null) {
            return;
        }
        String keyword = s.toString();
        EventListViewModel viewModel = EventListViewModel.Companion.getInstance();
        // The search text is set before publishing; an empty box still publishes but sends no
        // event.
        viewModel.setSearchText(keyword);
        viewModel.publish();
        if (keyword.length() > 0) {
            JSONObject params = new JSONObject();
            try {
                params.put("key", keyword);
            } catch (JSONException e) {
                // put only fails for a null key or a non-finite number, and neither can occur with
                // a literal key and a String value.
                throw sneakyThrow(e);
            }
            IAppLogInstance instance = AppLogHolder.appLogInstance;
            // With no AppLog instance the list is still searched and only the event is skipped.
            if (instance != null) {
                instance.onEventV3("devtools_search_event", params);
            }
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(@Nullable CharSequence s, int start, int before, int after) {
    }

    // Rethrows a checked exception unchanged, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
