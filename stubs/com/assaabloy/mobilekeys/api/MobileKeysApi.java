// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served (a credential server and
// lock readers, devices). The endpoint is set up from the invitation code the app's backend issues (Base64 JSON whose
// "keys" each give an identifier and a label), an update lists those keys, and a foreground scan with Bluetooth on
// finds one reader, made from the first key, in range a moment later: the opening triggers hear it and the reader
// opens when one of them asks. An empty or unreadable code, no endpoint, or Bluetooth off fail or find nothing.
// Only the members the app calls.
package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import java.util.ArrayList;
import java.util.List;

/** The SDK of this app's process: its endpoint, the reader scan and the listeners of reader connections. */
public final class MobileKeysApi {
    private static MobileKeysApi instance;

    private final MobileKeys mobileKeys = new MobileKeys();
    private final List<ReaderConnectionListener> readerConnectionListeners = new ArrayList<>();
    private ReaderConnectionController readerConnectionController;
    private ApiConfiguration apiConfiguration;

    private MobileKeysApi() {}

    public static synchronized MobileKeysApi getInstance() {
        if (instance == null) {
            instance = new MobileKeysApi();
        }
        return instance;
    }

    /** Where the ReaderConnectionCallbacks' receivers hear of the readers that connect. */
    public synchronized void addReaderConnectionListener(ReaderConnectionListener listener) {
        readerConnectionListeners.add(listener);
    }

    public synchronized List<ReaderConnectionListener> getReaderConnectionListeners() {
        return new ArrayList<>(readerConnectionListeners);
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
