// Stand-in for the door-reader SDK (com.kastle.kastlesdk), which is not served. Its service calls go to the vendor
// server and its reader work to Bluetooth; neither can be reached here, so service calls answer with an error,
// Bluetooth set-up fails and no reader is ever reported. Only the members the app calls.
package com.kastle.kastlesdk;

/** Keeps the latest push token; messages are only logged, as there is no server to act on them. */
public final class KSPushNotificationInteractor {
    private String token;

    KSPushNotificationInteractor() {}

    public synchronized void processToken(String token) {
        this.token = token;
    }

    public void processReceivedMessage(String message) {
        com.kastle.kastlesdk.logging.KSLogger.i(KSPushNotificationInteractor.class, "push", message);
    }
}
