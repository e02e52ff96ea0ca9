// Stand-in for the door-lock vendor SDK (com.allegion.accesssdk), which is not served. Its enrolment, rights and
// payload calls go to the vendor cloud and its lock search to Bluetooth; neither can be reached here, so those calls
// report an error to the listener and a search ends without finding a lock. Only the members the app calls.
package com.allegion.accesssdk.actions;

import com.allegion.accesssdk.enums.AlDeviceType;
import com.allegion.accesssdk.listeners.IAlDeviceSearchListener;

/**
 * Searches for locks over Bluetooth. There is no radio here: a search starts, finds no lock and ends at once,
 * reported as two scan-state changes before searchForDevices returns.
 */
public class AlDeviceSearchUtility {
    private IAlDeviceSearchListener deviceSearchListener;

    public void setDeviceSearchListener(IAlDeviceSearchListener listener) {
        this.deviceSearchListener = listener;
    }

    public void searchForDevices(AlDeviceType[] deviceTypes, int durationSeconds) {
        IAlDeviceSearchListener listener = deviceSearchListener;
        if (listener != null) {
            listener.onScanStateChange(true);
            listener.onScanStateChange(false);
        }
    }

    /** Stops reporting to the listener. */
    public void dispose() {
        deviceSearchListener = null;
    }
}
