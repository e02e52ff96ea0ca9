// Stand-in for the door-lock vendor SDK's AlPlatinumDevice (com.allegion.accesssdk): a lock that the SDK finds
// over Bluetooth (a device). Connecting is reported as connected; a payload that names this lock (its device id is
// its serial number's bytes in hex) opens it, any other is refused.
package com.allegion.accesssdk.actions;

import com.allegion.accesssdk.enums.AlDeviceType;
import com.allegion.accesssdk.enums.AlPayloadState;
import com.allegion.accesssdk.interfaces.IAlAccessDevice;
import com.allegion.accesssdk.listeners.IAlAccessDeviceListener;
import com.allegion.accesssdk.model.AlDevice;
import com.allegion.accesssdk.models.AlAccessRequest;
import com.allegion.accesssdk.models.AlAccessResponse;
import com.allegion.accesssdk.models.AlPayload;

import java.util.Base64;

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
        report(AlPayloadState.CONNECTED);
    }

    public void sendPayload(AlAccessRequest request) {
        StringBuilder deviceId = new StringBuilder();
        for (byte b : Base64.getDecoder().decode(currentDevice.getSerialNumber())) deviceId.append(String.format("%02x", b));
        AlPayload payload = request.getPayload();
        boolean opens = payload != null && payload.opens(deviceId.toString());
        if (opens) System.out.println("smart locks stand-in: " + currentDevice.getName() + " opened");
        report(opens ? AlPayloadState.ACCESS_SUCCESS : AlPayloadState.ACCESS_FAIL);
    }

    private void report(AlPayloadState state) {
        if (accessDeviceListener != null) {
            accessDeviceListener.onPayloadStateChange(new AlAccessResponse(state));
        }
    }
}
