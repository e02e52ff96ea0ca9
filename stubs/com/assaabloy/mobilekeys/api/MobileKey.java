// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served. No lock reader or
// credential server can be reached here: set-up and update transactions fail through the callback, the key list is
// empty and a scan finds no reader. Only the members the app calls.
package com.assaabloy.mobilekeys.api;

/** A key held by the endpoint; the stand-in never holds one, as no endpoint can be set up. */
public class MobileKey {
    private final String identifier;
    private final String label;

    MobileKey(String identifier, String label) {
        this.identifier = identifier;
        this.label = label;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLabel() {
        return label;
    }
}
