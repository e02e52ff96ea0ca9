// Stand-in for the door-access SDK (com.openpath.mobileaccesscore), which is not served. Provisioning, the access
// service and unlocks need the vendor server and Bluetooth, neither of which can be reached here: they answer through
// the event handler with an error, and no door is ever listed. Only the members the app calls.
package com.openpath.mobileaccesscore;

/** Whether the app holds one kind of authorization the SDK needs; a negative status means it does not. */
public class OpenpathAuthorizationStatus {
    public final String type;
    public final int status;

    OpenpathAuthorizationStatus(String type, int status) {
        this.type = type;
        this.status = status;
    }
}
