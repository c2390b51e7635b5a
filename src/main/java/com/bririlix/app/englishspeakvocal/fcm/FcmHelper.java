/*
 * Keeps the FirebaseMessaging instance in a static field and subscribes it to one fixed topic.
 * init must run before subscribe, because subscribe uses the instance that init stores.
 */
package com.bririlix.app.englishspeakvocal.fcm;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Signs the app up for push messages.
 */
public class FcmHelper {
    private static final String TOPIC = "all_users";
    private static FirebaseMessaging messaging;

    public static void init() {
        messaging = FirebaseMessaging.getInstance();
    }

    public static void subscribe() {
        messaging.subscribeToTopic(TOPIC);
    }
}
