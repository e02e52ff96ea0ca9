// Stand-in for the door-access SDK (com.openpath.mobileaccesscore), which is not served. Provisioning, the access
// service and unlocks need the vendor server and Bluetooth, neither of which can be reached here: they answer through
// the event handler with an error, and no door is ever listed. Only the members the app calls.
package com.openpath.mobileaccesscore;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Events go to the handler given to init, before the call that caused them returns. */
public final class OpenpathMobileAccessCore {
    private static final OpenpathMobileAccessCore INSTANCE = new OpenpathMobileAccessCore();
    private static final int REQUEST_AUTHORIZATION = 4101;

    private Application application;
    private OpenpathEventHandler eventHandler;

    private OpenpathMobileAccessCore() {}

    public static OpenpathMobileAccessCore getInstance() {
        return INSTANCE;
    }

    public void init(Application application, OpenpathEventHandler eventHandler) {
        synchronized (this) {
            this.application = application;
            this.eventHandler = eventHandler;
        }
        eventHandler.onInit();
    }

    /** Provisioning redeems the token at the vendor server, which cannot be reached, so it always fails. */
    public void provision(String name, String token) {
        OpenpathEventHandler handler = handler();
        if (handler != null) {
            handler.onProvisionResponse(new OpenpathProvisionResponse(
                    new OpenpathError("1-100", "The access server cannot be reached")));
        }
    }

    public void unprovision() {
        OpenpathEventHandler handler = handler();
        if (handler != null) {
            handler.onUnprovisionResponse();
        }
    }

    /** Without provisioning the service does not start; it reports the "not provisioned" error 2-101. */
    public void startForegroundService() {
        OpenpathEventHandler handler = handler();
        if (handler != null) {
            handler.onStartResponse(new OpenpathStartResponse(
                    new OpenpathError("2-101", "The user is not provisioned")));
        }
    }

    /** Nothing is provisioned, so there are no items to sync; an empty list is set. */
    public void syncUser() {
        OpenpathEventHandler handler = handler();
        if (handler != null) {
            handler.onItemsSet(new ArrayList<OpenpathItem>(), new ArrayList<OpenpathOrderingItem>());
        }
    }

    public void unlock(String itemType, int itemId, int requestId, int timeout) {
        OpenpathEventHandler handler = handler();
        if (handler != null) {
            handler.onUnlockResponse(new OpenpathRequestResponse(
                    new OpenpathError("3-100", "The door cannot be reached"), 503, requestId));
        }
    }

    public void sendFeedback(String subject, String message) {
        OpenpathEventHandler handler = handler();
        if (handler != null) {
            handler.onFeedbackResponse(new OpenpathResponse(new OpenpathError("1-100", "The access server cannot be reached")));
        }
    }

    /** The location permission's state, the one authorization the app can be asked for here. */
    public List<OpenpathAuthorizationStatus> getAuthorizationStatuses() {
        List<OpenpathAuthorizationStatus> statuses = new ArrayList<>();
        Application app;
        synchronized (this) {
            app = application;
        }
        if (app != null) {
            boolean granted = app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            statuses.add(new OpenpathAuthorizationStatus(Manifest.permission.ACCESS_FINE_LOCATION, granted ? 1 : -1));
        }
        return statuses;
    }

    /** Asks the user for the permission named by type. */
    public void requestAuthorization(Activity activity, String type) {
        activity.requestPermissions(new String[]{type}, REQUEST_AUTHORIZATION);
    }

    private synchronized OpenpathEventHandler handler() {
        return eventHandler;
    }

    public interface OpenpathEventHandler {
        void onInit();

        void onProvisionResponse(OpenpathProvisionResponse provisionResponse);

        void onUnprovisionResponse();

        void onStartResponse(OpenpathStartResponse startResponse);

        void onItemsSet(ArrayList<OpenpathItem> items, ArrayList<OpenpathOrderingItem> orderingItems);

        void onItemsUpdated(ArrayList<OpenpathItem> items);

        void onUnlockResponse(OpenpathRequestResponse response);

        void onOverrideResponse(OpenpathRequestResponse response);

        void onRevertResponse(OpenpathRequestResponse response);

        void onTriggerLockdownPlanResponse(OpenpathRequestResponse response);

        void onRevertLockdownPlanResponse(OpenpathRequestResponse response);

        void onLockdownPlansSet(ArrayList<OpenpathLockdownPlan> lockdownPlans);

        void onUserSettingsSet(OpenpathUserSettings userSettings);

        void onFeedbackResponse(OpenpathResponse response);

        void onEvent(JSONObject event);

        void onNotificationClicked(String itemType, int itemId);

        void onBatteryOptimizationStatusChanged(boolean status);

        void onBluetoothStatusChanged(boolean isBluetoothConnect, boolean isBluetoothEnabled);

        void onInternetStatusChanged(boolean isInternetConnected);

        void onLocationStatusChanged(OpenpathLocationStatus locationStatus);
    }
}
