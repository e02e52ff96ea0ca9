// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served (a credential server and
// lock readers, devices). The endpoint is set up from the invitation code the app's backend issues (Base64 JSON whose
// "keys" each give an identifier and a label), an update lists those keys, and a foreground scan with Bluetooth on
// finds one reader, made from the first key, in range a moment later: the opening triggers hear it and the reader
// opens when one of them asks. An empty or unreadable code, no endpoint, or Bluetooth off fail or find nothing.
// Only the members the app calls.
package com.assaabloy.mobilekeys.api.ble;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysApi;

import java.util.List;

/**
 * Starts and stops the reader scan. A foreground scan started with Bluetooth on and a key on the endpoint finds, a
 * moment later, the reader of the first key in range (named after the key's label, the key's identifier as its
 * address) and passes it to every opening trigger; when one of them asks to open, the reader opens and the reader
 * connection listeners hear it opened and closed with success.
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

    /**
     * Here this only records a flag, whereas the real controller turns on NFC card emulation.
     */
    public synchronized void enableHce() {
        hceEnabled = true;
    }

    /**
     * The notification is ignored in this stub, and the scan is only one delayed check on the main
     * thread; the real controller runs its Bluetooth scan in a foreground service that shows this
     * notification.
     */
    public synchronized void startForegroundScanning(Notification notification) {
        scanning = true;
        new Handler(Looper.getMainLooper()).postDelayed(this::readerInRange, 1000);
    }

    public synchronized void stopScanning() {
        if (scanning) {
            scanning = false;
            for (OpeningTrigger trigger : scanConfiguration.getRootOpeningTrigger().getOpeningTriggers()) {
                trigger.onStop();
            }
        }
    }

    private void readerInRange() {
        List<MobileKey> keys = MobileKeysApi.getInstance().getMobileKeys().listMobileKeys();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!isScanning() || keys.isEmpty() || adapter == null || !adapter.isEnabled()) {
            return;
        }
        MobileKey key = keys.get(0);
        Reader reader = new Reader("Reader of " + key.getLabel(), key.getIdentifier(), true);
        boolean opening = false;
        for (OpeningTrigger trigger : scanConfiguration.getRootOpeningTrigger().getOpeningTriggers()) {
            opening |= trigger.onScanReceived(reader).isOpening();
        }
        if (!opening) {
            return;
        }
        System.out.println("mobile keys stand-in: " + reader.getName() + " opened");
        for (ReaderConnectionListener listener : MobileKeysApi.getInstance().getReaderConnectionListeners()) {
            listener.onReaderConnectionOpened(reader, OpeningType.PROXIMITY);
            listener.onReaderConnectionClosed(reader, new OpeningResult(OpeningStatus.SUCCESS));
        }
    }
}
