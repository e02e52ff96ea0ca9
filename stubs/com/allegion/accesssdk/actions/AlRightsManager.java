// Stand-in for the door-lock vendor SDK (com.allegion.accesssdk), which is not served (a vendor's cloud and its
// locks, devices). Enrolment takes the id token that the app's backend gives, which names the locks the user may
// open; rights and payloads are pulled for them, a search finds the first of them in range while Bluetooth is on,
// and that lock opens for a payload that names it. Listeners hear the outcome before the call returns. Only the
// members the app calls.
package com.allegion.accesssdk.actions;

import com.allegion.accesssdk.listeners.IAlListener;
import com.allegion.accesssdk.models.AlPullPayloadsRequest;
import com.allegion.accesssdk.models.AlPullPayloadsResponse;
import com.allegion.accesssdk.models.AlPullRightsRequest;
import com.allegion.accesssdk.models.AlPullRightsResponse;

import java.util.Collections;

/** Pulls the enrolled phone's access rights and their payloads from the vendor cloud. */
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
        if (pullAccessRightsListener == null) return;
        AlPullRightsResponse response;
        try {
            response = new AlPullRightsResponse(AlCloud.rights());
        } catch (IllegalStateException e) {
            pullAccessRightsListener.onError(e);
            return;
        }
        pullAccessRightsListener.onSuccess(response);
    }

    public void pullAccessPayloads(AlPullPayloadsRequest request) {
        if (pullAccessPayloadsListener == null) return;
        AlPullPayloadsResponse response;
        try {
            response = new AlPullPayloadsResponse(Collections.singletonList(AlCloud.payload(request.getRightId(), request.getAccessToken())));
        } catch (IllegalStateException e) {
            pullAccessPayloadsListener.onError(e);
            return;
        }
        pullAccessPayloadsListener.onSuccess(response);
    }
}
