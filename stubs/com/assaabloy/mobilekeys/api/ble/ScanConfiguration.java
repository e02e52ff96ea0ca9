// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served (a credential server and
// lock readers, devices). The endpoint is set up from the invitation code the app's backend issues (Base64 JSON whose
// "keys" each give an identifier and a label), an update lists those keys, and a foreground scan with Bluetooth on
// finds one reader, made from the first key, in range a moment later: the opening triggers hear it and the reader
// opens when one of them asks. An empty or unreadable code, no endpoint, or Bluetooth off fail or find nothing.
// Only the members the app calls.
package com.assaabloy.mobilekeys.api.ble;

public final class ScanConfiguration {
    private final RootOpeningTrigger rootOpeningTrigger;
    private final int[] lockServiceCodes;
    private final BluetoothMode bluetoothMode;
    private ScanMode scanMode;
    private RssiSensitivity rssiSensitivity;

    private ScanConfiguration(Builder builder) {
        this.rootOpeningTrigger = new RootOpeningTrigger(builder.triggers);
        this.lockServiceCodes = builder.lockServiceCodes;
        this.bluetoothMode = builder.bluetoothMode;
    }

    public RootOpeningTrigger getRootOpeningTrigger() {
        return rootOpeningTrigger;
    }

    public void setScanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
    }

    public void setRssiSensitivity(RssiSensitivity rssiSensitivity) {
        this.rssiSensitivity = rssiSensitivity;
    }

    public static final class Builder {
        private final OpeningTrigger[] triggers;
        private final int[] lockServiceCodes;
        private BluetoothMode bluetoothMode;

        public Builder(OpeningTrigger[] triggers, int... lockServiceCodes) {
            this.triggers = triggers;
            this.lockServiceCodes = lockServiceCodes;
        }

        /** There is no Bluetooth radio here, so no mode is supported and the setting is not kept. */
        public Builder setBluetoothModeIfSupported(BluetoothMode bluetoothMode) {
            return this;
        }

        public ScanConfiguration build() {
            return new ScanConfiguration(this);
        }
    }
}
