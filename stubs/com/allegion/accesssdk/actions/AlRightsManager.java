// Stand-in for the door-lock vendor SDK (com.allegion.accesssdk), which is not served. Its enrolment, rights and
// payload calls go to the vendor cloud and its lock search to Bluetooth; neither can be reached here, so those calls
// report an error to the listener and a search ends without finding a lock. Only the members the app calls.
package com.allegion.accesssdk.actions;

import com.allegion.accesssdk.listeners.IAlListener;
import com.allegion.accesssdk.models.AlPullPayloadsRequest;
import com.allegion.accesssdk.models.AlPullPayloadsResponse;
import com.allegion.accesssdk.models.AlPullRightsRequest;
import com.allegion.accesssdk.models.AlPullRightsResponse;

/** Pulls access rights and their payloads from the vendor cloud; listeners hear the outcome before the call returns. */
public class AlRightsManager {
    private IAlListener<AlPullRightsResponse> pullAccessRightsListener;
    private IAlListener<AlPullPayloadsResponse> pullAccessPayloadsListener;

    public void setPullAccessRightsListener(IAlListener<AlPullRightsResponse> listener) {
        this.pullAccessRightsListener = listener;
    }

    public void setPullAccessPayloadsListener(IAlListener<AlPullPayloadsResponse> listener) {
        this.pullAccessPayloadsListener = listener;
    }

    public void pullAccessRights(AlPullRightsRequest request) {
        if (pullAccessRightsListener != null) {
            pullAccessRightsListener.onError(AlCloudUnavailableException.create());
        }
    }

    public void pullAccessPayloads(AlPullPayloadsRequest request) {
        if (pullAccessPayloadsListener != null) {
            pullAccessPayloadsListener.onError(AlCloudUnavailableException.create());
        }
    }
}
