// Stand-in for the door-lock vendor SDK's description of a found lock (com.allegion.accesssdk): its name and the
// Bluetooth address the app keeps as the lock's MAC address.
package com.allegion.accesssdk.model;

public class AlDevice {
    private final String name;
    private final String uuid;

    public AlDevice(String name, String uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }
}
