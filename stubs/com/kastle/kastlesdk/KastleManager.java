// Stand-in for the door-reader SDK (com.kastle.kastlesdk), which is not served (a device and its vendor's service).
// Bluetooth set-up needs Bluetooth on and the location permission. Once it is set up for a registered user and the
// app listens to the reader, one simulated reader, made from the user's identity, comes into range a moment later
// and opens, as the SDK opens a reader the phone comes to. Only the members the app calls.
package com.kastle.kastlesdk;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.kastle.kastlesdk.ble.KSBLECallback;
import com.kastle.kastlesdk.ble.model.KSBLEReaderModel;
import com.kastle.kastlesdk.config.KSConfiguration;
import com.kastle.kastlesdk.permission.KSPermission;
import com.kastle.kastlesdk.permission.KSPermissionsStatusCallback;

import java.util.ArrayList;
import java.util.List;

public final class KastleManager {
    /** The error code given when Bluetooth LE cannot be used. */
    public static final int BLE_NOT_AVAILABLE = 3;

    private static final KastleManager INSTANCE = new KastleManager();

    private Application application;
    private KSBLEFailureCallback failureCallback;
    private KSConfiguration configuration;
    private KSBLECallback readerCallback;
    private KSServiceManagerInteractor serviceManagerInteractor;
    private KSPushNotificationInteractor pushNotificationInteractor;
    private KSLoggingInteractor loggingInteractor;
    private boolean bleStarted;

    private KastleManager() {}

    public static KastleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, KSBLEFailureCallback failureCallback) {
        this.application = application;
        this.failureCallback = failureCallback;
    }

    public synchronized void setConfiguration(KSConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Starts the reader scan; fails with BLE_NOT_AVAILABLE while Bluetooth is off or a permission is missing. */
    public void initBLE(KSInitBLECallback callback) {
        List<KSPermission> missing = missingPermissions();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!missing.isEmpty()) {
            callback.onInitFailure(BLE_NOT_AVAILABLE, "Bluetooth LE needs the location permission", missing);
        } else if (adapter == null || !adapter.isEnabled()) {
            callback.onInitFailure(BLE_NOT_AVAILABLE, "Bluetooth is off");
        } else {
            synchronized (this) {
                bleStarted = true;
            }
            callback.onInitSuccess();
            reportReaderSoon();
        }
    }

    public synchronized void forceStopBLEService() {
        readerCallback = null;
        bleStarted = false;
    }

    public synchronized void registerReaderCallback(KSBLECallback callback) {
        this.readerCallback = callback;
        reportReaderSoon();
    }

    /** The registered user's reader comes into range a moment later and opens. */
    private synchronized void reportReaderSoon() {
        String identity = fetchServiceManagerInteractor().registeredIdentity();
        if (!bleStarted || readerCallback == null || identity == null) return;
        KSBLECallback callback = readerCallback;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            synchronized (this) {
                if (readerCallback != callback || !bleStarted) return;
            }
            KSBLEReaderModel reader = KSBLEReaderModel.inRange(identity);
            callback.onReaderProcessUpdate(reader);
            reader.open();
            callback.onReaderUnlocked(reader);
        }, 1000);
    }

    public synchronized void unregisterReaderCallback() {
        this.readerCallback = null;
    }

    /** Reports whether the permissions the SDK needs are now granted, with the ones still missing. */
    public void onRequestPermissionsResult(KSPermissionsStatusCallback callback) {
        List<KSPermission> missing = missingPermissions();
        callback.onPermissionStatusUpdate(missing.isEmpty(), missing);
    }

    public synchronized KSServiceManagerInteractor fetchServiceManagerInteractor() {
        if (serviceManagerInteractor == null) {
            serviceManagerInteractor = new KSServiceManagerInteractor();
        }
        return serviceManagerInteractor;
    }

    public synchronized KSPushNotificationInteractor fetchPushNotificationInteractor() {
        if (pushNotificationInteractor == null) {
            pushNotificationInteractor = new KSPushNotificationInteractor();
        }
        return pushNotificationInteractor;
    }

    public synchronized KSLoggingInteractor fetchLoggingInteractor() {
        if (loggingInteractor == null) {
            loggingInteractor = new KSLoggingInteractor(application);
        }
        return loggingInteractor;
    }

    private synchronized List<KSPermission> missingPermissions() {
        List<KSPermission> missing = new ArrayList<>();
        if (application != null && application.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            missing.add(new KSPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        }
        return missing;
    }
}
