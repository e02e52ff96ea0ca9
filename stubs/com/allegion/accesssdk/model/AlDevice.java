// Stand-in for the door-lock vendor SDK's description of a found lock (com.allegion.accesssdk): its name, the
// Bluetooth address the app keeps as the lock's MAC address, the Base64 serial number, the signal strength seen in
// the search and the device type.
package com.allegion.accesssdk.model;

import com.allegion.accesssdk.enums.AlDeviceType;

public class AlDevice {
    private final String name;
    private final String uuid;
    private final String serialNumber;
    private final int rssiSearchValue;
    private final AlDeviceType deviceType;

    public AlDevice(String name, String uuid, String serialNumber, int rssiSearchValue, AlDeviceType deviceType) {
        this.name = name;
        this.uuid = uuid;
        this.serialNumber = serialNumber;
        this.rssiSearchValue = rssiSearchValue;
        this.deviceType = deviceType;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getRssiSearchValue() {
        return rssiSearchValue;
    }

    public AlDeviceType getDeviceType() {
        return deviceType;
    }
}
