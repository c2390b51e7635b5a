// Stand-in for Firebase Cloud Messaging: one instance per process that keeps the
// topics it has been subscribed to.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        // An empty topic name subscribes to nothing.
        if (topic != null && !topic.isEmpty()) {
            topics.add(topic);
        }
    }

    /** The topics subscribed to so far, in subscription order. */
    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }
}
