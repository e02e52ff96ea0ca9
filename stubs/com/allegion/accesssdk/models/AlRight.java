// Stand-in for the door-lock vendor SDK (com.allegion.accesssdk), which is not served. Its enrolment, rights and
// payload calls go to the vendor cloud and its lock search to Bluetooth; neither can be reached here, so those calls
// report an error to the listener and a search ends without finding a lock. Only the members the app calls.
package com.allegion.accesssdk.models;

import java.util.List;

/** An access right granted to the enrolled phone, with the payload types it can be used with. */
public class AlRight {
    private final String id;
    private final List<String> payloadTypes;

    AlRight(String id, List<String> payloadTypes) {
        this.id = id;
        this.payloadTypes = payloadTypes;
    }

    public String getId() {
        return id;
    }

    public List<String> getPayloadTypes() {
        return payloadTypes;
    }
}
