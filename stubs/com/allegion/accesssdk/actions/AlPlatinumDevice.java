// Stand-in for the door-lock vendor SDK's AlPlatinumDevice (com.allegion.accesssdk): a lock that the SDK finds
// over Bluetooth. The SDK is not served and no device can be had here; members are added as the code that calls
// them comes into the build.
package com.allegion.accesssdk.actions;

import com.allegion.accesssdk.model.AlDevice;

public class AlPlatinumDevice {
    private final AlDevice currentDevice;

    public AlPlatinumDevice(AlDevice currentDevice) {
        this.currentDevice = currentDevice;
    }

    public AlDevice getCurrentDevice() {
        return currentDevice;
    }
}
