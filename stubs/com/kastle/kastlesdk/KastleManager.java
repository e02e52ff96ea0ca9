// Stand-in for the door-reader SDK (com.kastle.kastlesdk), which is not served. Its service calls go to the vendor
// server and its reader work to Bluetooth; neither can be reached here, so service calls answer with an error,
// Bluetooth set-up fails and no reader is ever reported. Only the members the app calls.
package com.kastle.kastlesdk;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.kastle.kastlesdk.ble.KSBLECallback;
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

    /** Fails with BLE_NOT_AVAILABLE, listing the location permission too when the app lacks it. */
    public void initBLE(KSInitBLECallback callback) {
        List<KSPermission> missing = missingPermissions();
        if (missing.isEmpty()) {
            callback.onInitFailure(BLE_NOT_AVAILABLE, "Bluetooth LE is not available on this device");
        } else {
            callback.onInitFailure(BLE_NOT_AVAILABLE, "Bluetooth LE is not available on this device", missing);
        }
    }

    public synchronized void forceStopBLEService() {
        readerCallback = null;
    }

    public synchronized void registerReaderCallback(KSBLECallback callback) {
        this.readerCallback = callback;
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
