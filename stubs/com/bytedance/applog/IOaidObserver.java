/*
 * Stand-in for AppLog's OAID observer (AppLog SDK, not served by any registry).
 */
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
