// Stand-in for the door-lock vendor SDK (com.allegion.accesssdk), which is not served. Its enrolment, rights and
// payload calls go to the vendor cloud and its lock search to Bluetooth; neither can be reached here, so those calls
// report an error to the listener and a search ends without finding a lock. Only the members the app calls.
package com.allegion.accesssdk.models;

import android.app.Application;

import java.util.UUID;

public class AlConfig {
    private UUID subscriptionKey;
    private Application application;

    public AlConfig setSubscriptionKey(UUID subscriptionKey) {
        this.subscriptionKey = subscriptionKey;
        return this;
    }

    public AlConfig setApplication(Application application) {
        this.application = application;
        return this;
    }
}
