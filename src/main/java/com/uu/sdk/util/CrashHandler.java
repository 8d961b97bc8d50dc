/*
 * Lazily created singleton that installs itself as the default uncaught exception handler. It logs
 * each crash with its thread name under the tag UUSDK, then passes the crash to the handler that
 * was the default before init. A repeated init does nothing while this instance is still the
 * default.
 */
package com.uu.sdk.util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 已经注册过时不再包装自己
        if (current != this) {
            // If another handler replaced this one after an earlier init, a new init chains to
            // that handler instead.
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("UUSDK", "未捕获异常，线程：" + thread.getName(), ex);
        // With no earlier handler, the crash is only logged and this method returns.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
