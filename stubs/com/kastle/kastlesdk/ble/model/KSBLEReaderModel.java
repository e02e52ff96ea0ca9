// Stand-in for the door-reader SDK (com.kastle.kastlesdk), which is not served (a device): the simulated reader that
// KastleManager reports. Only the members the app calls.
package com.kastle.kastlesdk.ble.model;

/** A reader seen over Bluetooth. */
public class KSBLEReaderModel {
    private String deviceType;
    private String description;
    private long doorOpenTime;
    private boolean doorOpened;
    private boolean ncbleIntentRequired;
    private boolean readerTappingEnabled;
    private int readerId;
    private int readerModeOfOperation;
    private String readerModeOfOperationString;
    private int readerRSSI;
    private int readerType;
    private String readerTypeString;
    private String readerZone;
    private String identifier;

    private KSBLEReaderModel() {}

    /** The reader of the doors the user with this identity may open, in range. */
    public static KSBLEReaderModel inRange(String userIdentity) {
        KSBLEReaderModel reader = new KSBLEReaderModel();
        reader.identifier = userIdentity;
        reader.readerId = Math.abs(userIdentity.hashCode() % 10000) + 1;
        reader.description = "Entrance reader";
        reader.deviceType = "BLE";
        reader.readerRSSI = -50;
        return reader;
    }

    /** The reader unlocks its door now. */
    public void open() {
        doorOpened = true;
        doorOpenTime = System.currentTimeMillis();
        System.out.println("Kastle stand-in: " + description + " " + readerId + " opened");
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDescription() {
        return description;
    }

    public long getDoorOpenTime() {
        return doorOpenTime;
    }

    public boolean isDoorOpened() {
        return doorOpened;
    }

    public boolean isNCBLEIntentRequired() {
        return ncbleIntentRequired;
    }

    public boolean isReaderTappingEnabled() {
        return readerTappingEnabled;
    }

    public int getReaderId() {
        return readerId;
    }

    public int getReaderModeOfOperation() {
        return readerModeOfOperation;
    }

    public String getReaderModeOfOperationString() {
        return readerModeOfOperationString;
    }

    public int getReaderRSSI() {
        return readerRSSI;
    }

    public int getReaderType() {
        return readerType;
    }

    public String getReaderTypeString() {
        return readerTypeString;
    }

    public String getReaderZone() {
        return readerZone;
    }

    public String getIdentifier() {
        return identifier;
    }
}
