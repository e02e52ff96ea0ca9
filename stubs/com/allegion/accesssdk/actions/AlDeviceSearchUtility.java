// Stand-in for the door-lock vendor SDK (com.allegion.accesssdk), which is not served (a vendor's cloud and its
// locks, devices). Enrolment takes the id token that the app's backend gives, which names the locks the user may
// open; rights and payloads are pulled for them, a search finds the first of them in range while Bluetooth is on,
// and that lock opens for a payload that names it. Listeners hear the outcome before the call returns. Only the
// members the app calls.
package com.allegion.accesssdk.actions;

import android.bluetooth.BluetoothAdapter;

import com.allegion.accesssdk.enums.AlDeviceType;
import com.allegion.accesssdk.listeners.IAlDeviceSearchListener;
import com.allegion.accesssdk.model.AlDevice;

import org.json.JSONObject;

import java.util.Base64;

/** Searches for locks over Bluetooth: the enrolled phone's lock in range is found at once, then the search ends. */
public class AlDeviceSearchUtility {
    private IAlDeviceSearchListener deviceSearchListener;

    public void setDeviceSearchListener(IAlDeviceSearchListener listener) {
        this.deviceSearchListener = listener;
    }

    public void searchForDevices(AlDeviceType[] deviceTypes, int durationSeconds) {
        IAlDeviceSearchListener listener = deviceSearchListener;
        if (listener == null) return;
        listener.onScanStateChange(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            listener.onError(new IllegalStateException("Bluetooth is off"));
            return;
        }
        JSONObject lock = AlCloud.lockInRange();
        if (lock != null) {
            String deviceId = lock.optString("device_id");
            byte[] serial = new byte[deviceId.length() / 2];
            for (int i = 0; i < serial.length; i++) serial[i] = (byte) Integer.parseInt(deviceId.substring(2 * i, 2 * i + 2), 16);
            String serialNumber = Base64.getEncoder().encodeToString(serial);
            listener.onAccessDeviceFound(new AlPlatinumDevice(new AlDevice(lock.optString("name"), lock.optString("mac_addr"),
                    serialNumber, -60, AlDeviceType.BLE_Platinum)));
        }
        listener.onScanStateChange(false);
    }

    /** Stops reporting to the listener. */
    public void dispose() {
        deviceSearchListener = null;
    }
}
