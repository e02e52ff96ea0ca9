// Stand-in for the door-lock vendor SDK's AlPlatinumDevice (com.allegion.accesssdk): a lock that the SDK finds
// over Bluetooth. The SDK is not served and no device can be had here, so connecting and sending a payload report an
// error to the listener. Members are added as the code that calls them comes into the build.
package com.allegion.accesssdk.actions;

import com.allegion.accesssdk.enums.AlDeviceType;
import com.allegion.accesssdk.interfaces.IAlAccessDevice;
import com.allegion.accesssdk.listeners.IAlAccessDeviceListener;
import com.allegion.accesssdk.model.AlDevice;
import com.allegion.accesssdk.models.AlAccessRequest;

public class AlPlatinumDevice implements IAlAccessDevice {
    private final AlDevice currentDevice;
    private IAlAccessDeviceListener accessDeviceListener;

    public AlPlatinumDevice(AlDevice currentDevice) {
        this.currentDevice = currentDevice;
    }

    public AlDevice getCurrentDevice() {
        return currentDevice;
    }

    @Override
    public AlDeviceType getDeviceType() {
        return AlDeviceType.BLE_Platinum;
    }

    public void setAccessDeviceListener(IAlAccessDeviceListener listener) {
        this.accessDeviceListener = listener;
    }

    public void connect() {
        reportUnreachable();
    }

    public void sendPayload(AlAccessRequest request) {
        reportUnreachable();
    }

    private void reportUnreachable() {
        if (accessDeviceListener != null) {
            accessDeviceListener.onPayloadError(new IllegalStateException("The lock cannot be reached over Bluetooth"));
        }
    }
}
