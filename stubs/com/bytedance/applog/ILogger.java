/*
 * Stand-in for AppLog's logger callback (AppLog SDK, not served by any registry).
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
