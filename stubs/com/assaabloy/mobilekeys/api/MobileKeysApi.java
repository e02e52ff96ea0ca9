// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served. No lock reader or
// credential server can be reached here: set-up and update transactions fail through the callback, the key list is
// empty and a scan finds no reader. Only the members the app calls.
package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

public final class MobileKeysApi {
    private static final MobileKeysApi INSTANCE = new MobileKeysApi();

    private final MobileKeys mobileKeys = new MobileKeys();
    private ReaderConnectionController readerConnectionController;
    private ApiConfiguration apiConfiguration;

    private MobileKeysApi() {}

    public static MobileKeysApi getInstance() {
        return INSTANCE;
    }

    /** Keeps the configuration and the scan settings; later calls after the first are ignored. */
    public synchronized void initialize(Context context, ApiConfiguration apiConfiguration, ScanConfiguration scanConfiguration) {
        if (isInitialized()) {
            return;
        }
        this.apiConfiguration = apiConfiguration;
        this.readerConnectionController = new ReaderConnectionController(scanConfiguration);
    }

    public synchronized boolean isInitialized() {
        return readerConnectionController != null;
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    /** Null before initialize. */
    public synchronized ReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }
}
