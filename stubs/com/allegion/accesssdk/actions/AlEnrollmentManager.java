// Stand-in for the door-lock vendor SDK (com.allegion.accesssdk), which is not served. Its enrolment, rights and
// payload calls go to the vendor cloud and its lock search to Bluetooth; neither can be reached here, so those calls
// report an error to the listener and a search ends without finding a lock. Only the members the app calls.
package com.allegion.accesssdk.actions;

import com.allegion.accesssdk.listeners.IAlListener;
import com.allegion.accesssdk.models.AlEnrollDeviceRequest;
import com.allegion.accesssdk.models.AlEnrollDeviceResponse;

/** Enrols this phone with the vendor cloud; the listener hears the outcome before enrollDevice returns. */
public class AlEnrollmentManager {
    private IAlListener<AlEnrollDeviceResponse> enrollDeviceListener;

    public void setEnrollDeviceListener(IAlListener<AlEnrollDeviceResponse> listener) {
        this.enrollDeviceListener = listener;
    }

    public void enrollDevice(AlEnrollDeviceRequest request) {
        if (enrollDeviceListener != null) {
            enrollDeviceListener.onError(AlCloudUnavailableException.create());
        }
    }
}
