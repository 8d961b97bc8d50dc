/*
 * Stand-in for the event bus inside the AppLog analytics SDK (not served by any registry).
 * The AppLog stand-in publishes what an instance does (init, events, and for each batch it uploads
 * to its own stand-in collector the request, the collector's answer and the upload result) as JSON
 * objects on named topics; subscribers such as the devtools get them. The stand-in publishes no user ids.
 */
package com.bytedance.applog.log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventBus {
    public static final String TOPIC_SESSION = "session";
    public static final String TOPIC_EVENT = "event";
    public static final String TOPIC_UPLOAD = "upload";
    public static final String TOPIC_USER_ID = "user_id";
    public static final String TOPIC_NET_REQUEST = "net_request";
    public static final String TOPIC_NET_RESPONSE = "net_response";

    public static final EventBus global = new EventBus();

    public interface Subscription {
        void sub(Object o) throws Exception;
    }

    private final Map<String, List<Subscription>> subscriptions = new ConcurrentHashMap<>();

    public void subscribe(String topic, Subscription subscription) {
        List<Subscription> list = subscriptions.get(topic);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subscriptions.put(topic, list);
        }
        if (!list.contains(subscription)) {
            list.add(subscription);
        }
    }

    public void publish(String topic, Object data) {
        List<Subscription> list = subscriptions.get(topic);
        if (list == null) {
            return;
        }
        for (Subscription subscription : list) {
            try {
                subscription.sub(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
