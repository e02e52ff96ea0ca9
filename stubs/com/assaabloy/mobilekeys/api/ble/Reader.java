// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served. No lock reader or
// credential server can be reached here: set-up and update transactions fail through the callback, the key list is
// empty and a scan finds no reader. Only the members the app calls.
package com.assaabloy.mobilekeys.api.ble;

/** A lock reader seen in a scan; the stand-in's scans see none. */
public final class Reader {
    private final String name;
    private final String address;
    private final boolean inMotionRange;

    Reader(String name, String address, boolean inMotionRange) {
        this.name = name;
        this.address = address;
        this.inMotionRange = inMotionRange;
    }

    public String getName() {
        return name;
    }

    public String address() {
        return address;
    }

    public boolean isInMotionRange() {
        return inMotionRange;
    }
}
