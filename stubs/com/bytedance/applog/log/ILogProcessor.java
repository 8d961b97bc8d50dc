/*
 * Stand-in for AppLog's log processor hook (AppLog SDK, not served by any registry).
 */
package com.bytedance.applog.log;

public interface ILogProcessor {
    void onLog(LogInfo info);
}
