// Stand-in for the door-lock vendor SDK (com.allegion.accesssdk), which is not served (a vendor's cloud and its
// locks, devices). Enrolment takes the id token that the app's backend gives, which names the locks the user may
// open; rights and payloads are pulled for them, a search finds the first of them in range while Bluetooth is on,
// and that lock opens for a payload that names it. Listeners hear the outcome before the call returns. Only the
// members the app calls.
package com.allegion.accesssdk.enums;

public enum AlPayloadState {
    CONNECTED,
    ACCESS_SUCCESS,
    ACCESS_FAIL
}
