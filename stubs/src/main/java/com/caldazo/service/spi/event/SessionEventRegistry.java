/* Stand-in for the maker's session events: the in-process registry of listeners per topic. */
package com.caldazo.service.spi.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registrations of callbacks on topics; an event fired on a topic goes to each of its callbacks.
 */
public class SessionEventRegistry {

    private final Map<String, List<SessionEventCallback>> topics = new ConcurrentHashMap<>();

    /**
     * @param flags the kinds of event wanted (kept by the maker's registry; all are delivered here)
     */
    public void register(String topic, SessionEventCallback callback, int flags) {
        topics.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(callback);
    }

    public void unregister(String topic, SessionEventCallback callback, int flags) {
        List<SessionEventCallback> list = topics.get(topic);
        if (list != null) {
            list.remove(callback);
        }
    }

    /**
     * Hands the event to every callback registered on the topic.
     */
    public void fire(String topic, SessionEvent event) {
        for (SessionEventCallback c : topics.getOrDefault(topic, List.of())) {
            c.onEvent(event);
        }
    }
}
