// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served. No lock reader or
// credential server can be reached here: set-up and update transactions fail through the callback, the key list is
// empty and a scan finds no reader. Only the members the app calls.
package com.assaabloy.mobilekeys.api.ble;

import android.app.Notification;

/**
 * Starts and stops the reader scan. A started scan stays on until stopped but, with no Bluetooth reader around,
 * never reports one to the triggers.
 */
public final class ReaderConnectionController {
    private final ScanConfiguration scanConfiguration;
    private boolean scanning;
    private boolean hceEnabled;

    public ReaderConnectionController(ScanConfiguration scanConfiguration) {
        this.scanConfiguration = scanConfiguration;
    }

    public ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    public synchronized boolean isScanning() {
        return scanning;
    }

    public synchronized void enableHce() {
        hceEnabled = true;
    }

    public synchronized void startForegroundScanning(Notification notification) {
        scanning = true;
    }

    public synchronized void stopScanning() {
        if (scanning) {
            scanning = false;
            for (OpeningTrigger trigger : scanConfiguration.getRootOpeningTrigger().getOpeningTriggers()) {
                trigger.onStop();
            }
        }
    }
}
