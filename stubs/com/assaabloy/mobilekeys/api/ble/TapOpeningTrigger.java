// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served. No lock reader or
// credential server can be reached here: set-up and update transactions fail through the callback, the key list is
// empty and a scan finds no reader. Only the members the app calls.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

/** Opens when the phone is tapped against a reader; with no reader in range it never opens. */
public class TapOpeningTrigger extends OpeningTrigger {
    public TapOpeningTrigger(Context context) {}

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        return OpeningTriggerAction.noOpening();
    }
}
