// Stand-in for the door-access SDK (com.openpath.mobileaccesscore), which is not served. Provisioning, the access
// service and unlocks need the vendor server and Bluetooth, neither of which can be reached here: they answer through
// the event handler with an error, and no door is ever listed. Only the members the app calls.
package com.openpath.mobileaccesscore;

/** An answer of the SDK; error is null on success. */
public class OpenpathResponse {
    public final OpenpathError error;

    OpenpathResponse(OpenpathError error) {
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }
}
