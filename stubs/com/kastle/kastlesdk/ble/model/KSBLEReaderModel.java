// Stand-in for the door-reader SDK (com.kastle.kastlesdk), which is not served. Its service calls go to the vendor
// server and its reader work to Bluetooth; neither can be reached here, so service calls answer with an error,
// Bluetooth set-up fails and no reader is ever reported. Only the members the app calls.
package com.kastle.kastlesdk.ble.model;

/** A reader seen over Bluetooth; the stand-in never sees one, so nothing creates it. */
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
