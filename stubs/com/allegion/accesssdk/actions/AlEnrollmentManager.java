// Stand-in for the door-lock vendor SDK (com.allegion.accesssdk), which is not served (a vendor's cloud and its
// locks, devices). Enrolment takes the id token that the app's backend gives, which names the locks the user may
// open; rights and payloads are pulled for them, a search finds the first of them in range while Bluetooth is on,
// and that lock opens for a payload that names it. Listeners hear the outcome before the call returns. Only the
// members the app calls.
package com.allegion.accesssdk.actions;

import com.allegion.accesssdk.listeners.IAlListener;
import com.allegion.accesssdk.models.AlEnrollDeviceRequest;
import com.allegion.accesssdk.models.AlEnrollDeviceResponse;

/** Enrols this phone with the vendor cloud under the id token of the request. */
public class AlEnrollmentManager {
    private IAlListener<AlEnrollDeviceResponse> enrollDeviceListener;

    public void setEnrollDeviceListener(IAlListener<AlEnrollDeviceResponse> listener) {
        this.enrollDeviceListener = listener;
    }

    public void enrollDevice(AlEnrollDeviceRequest request) {
        if (enrollDeviceListener == null) return;
        if (AlSdkConfiguration.getConfig() == null) {
            enrollDeviceListener.onError(AlCloudUnavailableException.create());
            return;
        }
        try {
            AlCloud.enroll(request.getIdToken());
        } catch (Exception e) {
            enrollDeviceListener.onError(new IllegalArgumentException("The id token is not valid", e));
            return;
        }
        enrollDeviceListener.onSuccess(new AlEnrollDeviceResponse());
    }
}
