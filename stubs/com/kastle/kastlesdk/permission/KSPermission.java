// Stand-in for the door-reader SDK (com.kastle.kastlesdk), which is not served. Its service calls go to the vendor
// server and its reader work to Bluetooth; neither can be reached here, so service calls answer with an error,
// Bluetooth set-up fails and no reader is ever reported. Only the members the app calls.
package com.kastle.kastlesdk.permission;

/** A permission (an android.Manifest.permission name) or feature the SDK needs. */
public class KSPermission {
    private final String permission;

    public KSPermission(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
