// Stand-in for the lock SDK (com.saltosystems.justinmobile), which is not served. Opening needs a lock in
// Bluetooth range and none can be found here, so an opening fails through the callback. Only the members the app
// calls.
package com.saltosystems.justinmobile.sdk.model;

/** The mobile key data the app got from its server. */
public class MobileKey {
    private final String data;

    public MobileKey(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
