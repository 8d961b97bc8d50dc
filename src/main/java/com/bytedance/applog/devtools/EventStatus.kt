package com.bytedance.applog.devtools

/**
 * In the order an event goes through. CACHED and later count as stored in the database;
 * ERROR is an upload that failed, the event stays stored.
 */
enum class EventStatus {
    CREATE, COLLECTED, CACHED, PACKED, UPLOADED, ERROR
}
