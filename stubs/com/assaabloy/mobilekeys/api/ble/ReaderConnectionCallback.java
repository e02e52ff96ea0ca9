// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served. No lock reader or
// credential server can be reached here: set-up and update transactions fail through the callback, the key list is
// empty and a scan finds no reader. Only the members the app calls.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

/** Passes reader connection events to the registered listener; no reader connects here, so none arrive. */
public final class ReaderConnectionCallback {
    private ReaderConnectionListener listener;

    public ReaderConnectionCallback(Context context) {}

    public void registerReceiver(ReaderConnectionListener listener) {
        this.listener = listener;
    }
}
