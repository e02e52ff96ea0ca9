// Stand-in for the door-lock vendor SDK (com.allegion.accesssdk), which is not served. Its enrolment, rights and
// payload calls go to the vendor cloud and its lock search to Bluetooth; neither can be reached here, so those calls
// report an error to the listener and a search ends without finding a lock. Only the members the app calls.
package com.allegion.accesssdk.models;

import java.util.ArrayList;
import java.util.List;

public class AlPullPayloadsRequest {
    private String accessToken;
    private String rightId;
    private boolean ignoreCache;
    private final List<AlPayloadsRequest> payloadRequests = new ArrayList<>();

    public AlPullPayloadsRequest setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public AlPullPayloadsRequest setRightId(String rightId) {
        this.rightId = rightId;
        return this;
    }

    public AlPullPayloadsRequest setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
        return this;
    }

    public AlPullPayloadsRequest addPayloadRequests(AlPayloadsRequest payloadsRequest) {
        payloadRequests.add(payloadsRequest);
        return this;
    }
}
