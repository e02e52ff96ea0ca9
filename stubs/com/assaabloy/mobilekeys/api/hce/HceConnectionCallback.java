// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served. No lock reader or
// credential server can be reached here: set-up and update transactions fail through the callback, the key list is
// empty and a scan finds no reader. Only the members the app calls.
package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

/** Passes NFC card-emulation session events to the registered listener; no NFC reader is present, so none arrive. */
public final class HceConnectionCallback {
    private HceConnectionListener listener;

    public HceConnectionCallback(Context context) {}

    public void registerReceiver(HceConnectionListener listener) {
        this.listener = listener;
    }
}
