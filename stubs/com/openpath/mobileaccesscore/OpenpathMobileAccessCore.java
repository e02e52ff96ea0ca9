// Stand-in for the door-access SDK (com.openpath.mobileaccesscore), which is not served, and for the lock it talks
// to. Provisioning takes the credential token the app's backend gives and makes from it the user and one simulated
// door in range; once the access service has started, the door is listed and opens when the app unlocks it. Without
// a token, or before the start, the calls answer through the event handler with the SDK's errors. The feedback goes
// to the vendor's server, which cannot be reached. Only the members the app calls.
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
    /** The credential token of the provisioned user (null: not provisioned) and whether the service runs. */
    private String token;
    private boolean started;

    private OpenpathMobileAccessCore() {}

    public static OpenpathMobileAccessCore getInstance() {
        return INSTANCE;
    }

    public void init(Application application, OpenpathEventHandler eventHandler) {
        synchronized (this) {
            // Another run of the app (a new Application) starts with nothing provisioned.
            if (this.application != application) {
                token = null;
                started = false;
            }
            this.application = application;
            this.eventHandler = eventHandler;
        }
        eventHandler.onInit();
    }

    /** Provisioning redeems the token at the vendor server, which cannot be reached, so it always fails. */
    public void provision(String name, String token) {
        OpenpathEventHandler handler = handler();
        if (handler == null) return;
        if (token == null || token.isEmpty()) {
            handler.onProvisionResponse(new OpenpathProvisionResponse(new OpenpathError("1-101", "No credential token")));
            return;
        }
        synchronized (this) {
            this.token = token;
            this.started = false;
        }
        OpenpathProvisionResponse response = new OpenpathProvisionResponse(null);
        response.user = user(token);
        handler.onProvisionResponse(response);
    }

    public void unprovision() {
        synchronized (this) {
            token = null;
            started = false;
        }
        OpenpathEventHandler handler = handler();
        if (handler != null) {
            handler.onUnprovisionResponse();
        }
    }

    public void startForegroundService() {
        OpenpathEventHandler handler = handler();
        if (handler == null) return;
        String current;
        synchronized (this) {
            current = token;
            started = current != null;
        }
        if (current == null) {
            handler.onStartResponse(new OpenpathStartResponse(new OpenpathError("2-101", "The user is not provisioned")));
            return;
        }
        OpenpathStartResponse response = new OpenpathStartResponse(null);
        response.user = user(current);
        handler.onStartResponse(response);
        handler.onItemsSet(doors(), new ArrayList<OpenpathOrderingItem>());
    }

    public void syncUser() {
        OpenpathEventHandler handler = handler();
        if (handler != null) {
            handler.onItemsSet(doors(), new ArrayList<OpenpathOrderingItem>());
        }
    }

    /** Opens the simulated door when the service runs and the item is that door. */
    public void unlock(String itemType, int itemId, int requestId, int timeout) {
        OpenpathEventHandler handler = handler();
        if (handler == null) return;
        for (OpenpathItem door : doors()) {
            if (door.id == itemId && door.type.equals(itemType)) {
                System.out.println("OpenPath stand-in: " + door.name + " opened");
                handler.onUnlockResponse(new OpenpathRequestResponse(null, 200, requestId));
                return;
            }
        }
        handler.onUnlockResponse(new OpenpathRequestResponse(
                new OpenpathError("3-100", "The door cannot be reached"), 503, requestId));
    }

    /** The simulated door of the provisioned user, listed once the service has started. */
    private synchronized ArrayList<OpenpathItem> doors() {
        ArrayList<OpenpathItem> doors = new ArrayList<>();
        if (token != null && started) {
            OpenpathItem door = new OpenpathItem();
            door.type = "entry";
            door.id = 1 + Math.abs(token.hashCode() % 1000);
            door.name = "Entry " + door.id;
            door.isInRange = true;
            doors.add(door);
        }
        return doors;
    }

    private static OpenpathUser user(String token) {
        OpenpathUser user = new OpenpathUser();
        user.id = Math.abs(token.hashCode());
        user.org = new OpenpathUser.Org();
        user.org.id = 1;
        return user;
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
