// Stand-in for the door-access SDK (com.openpath.mobileaccesscore), which is not served. Provisioning, the access
// service and unlocks need the vendor server and Bluetooth, neither of which can be reached here: they answer through
// the event handler with an error, and no door is ever listed. Only the members the app calls.
package com.openpath.mobileaccesscore;

/** The answer to an unlock (or similar) request; statusCode is an HTTP-style code, 200 on success. */
public class OpenpathRequestResponse extends OpenpathResponse {
    public final int statusCode;
    public final int requestId;
    public final String intCode;

    OpenpathRequestResponse(OpenpathError error, int statusCode, int requestId) {
        super(error);
        this.statusCode = statusCode;
        this.requestId = requestId;
        this.intCode = error == null ? null : error.code;
    }
}
