/*
 * Stand-in for AppLog's log line record (AppLog SDK, not served by any registry).
 * Levels: 1 verbose, 2 debug, 3 info, 4 warn, 5 error.
 */
package com.bytedance.applog.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogInfo {
    private static final String[] LEVELS = {"", "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR"};
    private static final List<ILogProcessor> processors = new CopyOnWriteArrayList<>();

    public String appId;
    public String message;
    public String timeString;
    public long time;
    public int level;
    public int category;
    public Throwable throwable;

    public LogInfo(String appId, int level, int category, String message, Throwable throwable) {
        this.appId = appId;
        this.level = level;
        this.category = category;
        this.message = message;
        this.throwable = throwable;
        this.time = System.currentTimeMillis();
        this.timeString = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date(time));
    }

    public static void addLogProcessor(ILogProcessor processor) {
        if (!processors.contains(processor)) {
            processors.add(processor);
        }
    }

    /** Hands a log line to every registered processor. */
    public static void dispatch(LogInfo info) {
        for (ILogProcessor processor : processors) {
            processor.onLog(info);
        }
    }

    public String getLevelString() {
        return level > 0 && level < LEVELS.length ? LEVELS[level] : "UNKNOWN";
    }

    @Override
    public String toString() {
        return timeString + " " + getLevelString() + " [" + appId + "] " + message;
    }
}
