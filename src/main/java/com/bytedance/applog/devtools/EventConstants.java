/*
 * Holds the shared name lists and the key pattern used to check event and property names. All four
 * values are built once, during static initialisation of the class.
 */
package com.bytedance.applog.devtools;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;

public final class EventConstants {

    /**
     * Each page, click and page-leave name is listed in both upper and lower case, so a plain
     * contains check matches either spelling.
     */
    @NotNull
    public static final List<String> bav2bEventNames = CollectionsKt.listOf(new String[]{"BAV2B_PAGE", "bav2b_page", "BAV2B_CLICK", "bav2b_click", "$BAV2B_PAGE_LEAVE", "$bav2b_page_leave"});

    /**
     * Accepts 2 to 256 characters: a leading ASCII letter or digit, then 1 to 255 letters, digits,
     * underscores, spaces, dots or hyphens; for example "a" fails, while "ab" and "page view"
     * pass.
     */
    @NotNull
    public static final Regex keyPattern = new Regex("^[a-zA-Z0-9][a-z0-9A-Z_ .-]{1,255}$");

    @NotNull
    public static final List<String> reservedEventNames;

    @NotNull
    public static final List<String> reservedPropertyNames;

    static {
        // Names taken by built-in events, again in both cases; every entry of bav2bEventNames
        // appears here too.
        reservedEventNames = CollectionsKt.listOf(new String[]{"LAUNCH", "launch", "TERMINATE", "terminate",
                "$invoke", "$INVOKE", "BAV2B_PAGE", "bav2b_page", "BAV2B_CLICK", "bav2b_click", "$bav2b_page_leave",
                "$BAV2B_PAGE_LEAVE", "play_session", "PLAY_SESSION", "applog_trace", "APPLOG_TRACE", "$crash", "$CRASH",
                "__profile_set", "__PROFILE_SET", "__profile_set_once", "__PROFILE_SET_ONCE", "__profile_unset",
                "__PROFILE_UNSET", "__profile_increment", "__PROFILE_INCREMENT", "__profile_append", "__PROFILE_APPEND",
                "rangersapplog_trace", "RANGERSAPPLOG_TRACE"});
        // Property keys that all begin with $ and are listed in lower case only.
        reservedPropertyNames = CollectionsKt.listOf(new String[]{"$inactive", "$inline", "$target_uuid_list",
                "$source_uuid", "$is_spider", "$source_id", "$is_first_time", "$geo_coordinate_system",
                "$screen_orientation", "$longitude", "$latitude", "$event_duration", "$page_duration",
                "$user_unique_id_type"});
    }
}
