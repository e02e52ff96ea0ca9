// Stand-in for the door-lock vendor SDK (com.allegion.accesssdk), which is not served. Its enrolment, rights and
// payload calls go to the vendor cloud and its lock search to Bluetooth; neither can be reached here, so those calls
// report an error to the listener and a search ends without finding a lock. Only the members the app calls.
package com.allegion.accesssdk.models;

import java.util.List;

public class AlPullPayloadsResponse {
    private final List<AlPayload> payloads;

    AlPullPayloadsResponse(List<AlPayload> payloads) {
        this.payloads = payloads;
    }

    public List<AlPayload> getPayloads() {
        return payloads;
    }
}
