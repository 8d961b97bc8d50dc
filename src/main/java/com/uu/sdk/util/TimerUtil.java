/*
 * Runs a callback again and again on a Handler, waiting delayMillis before the first run and
 * between runs, until the callback returns true.
 */
package com.uu.sdk.util;

import android.os.Handler;

/**
 * 定时器工具类。
 */
public class TimerUtil {

    /**
     * 定时任务回调。
     */
    public interface TimerUtilRunnable {
        /**
         * 定时器任务回调。
         *
         * @return 返回 true 就取消定时器，返回 false 则在间隔后继续执行。
         */
        boolean run();
    }

    private Handler handler;

    private Runnable task;

    /**
     * 创建定时器。
     *
     * @param runnable 任务。
     * @param delayMillis  执行的间隔，毫秒。
     */
    public TimerUtil(final TimerUtilRunnable runnable, final long delayMillis) {
        if (runnable == null) {
            return;
        }
        // The no-argument Handler binds to the Looper of the constructing thread, so the timer
        // must be built on a thread that has one, and every run happens on that thread.
        handler = new Handler();
        task = new Runnable() {
            @Override
            public void run() {
                // True removes the pending task and drops both references; false posts the same
                // task again, which keeps the loop going.
                if (runnable.run()) {
                    cancel();
                } else {
                    handler.postDelayed(task, delayMillis);
                }
            }
        };
        handler.postDelayed(task, delayMillis);
    }

    /**
     * 取消定时器。
     */
    private void cancel() {
        if (handler != null) {
            if (task != null) {
                handler.removeCallbacks(task);
            }
            handler = null;
            task = null;
        }
    }

}
