// Stand-in for the door-lock vendor SDK (com.allegion.accesssdk), which is not served. Its enrolment, rights and
// payload calls go to the vendor cloud and its lock search to Bluetooth; neither can be reached here, so those calls
// report an error to the listener and a search ends without finding a lock. Only the members the app calls.
package com.allegion.accesssdk.actions;

import com.allegion.accesssdk.models.AlConfig;

/** Holds the configuration the managers use; it must be set before them. */
public final class AlSdkConfiguration {
    private static AlConfig config;

    private AlSdkConfiguration() {}

    public static synchronized void setConfig(AlConfig alConfig) {
        config = alConfig;
    }

    static synchronized AlConfig getConfig() {
        return config;
    }
}
