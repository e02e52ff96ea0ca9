// Stand-in for the lock SDK (com.saltosystems.justinmobile), which is not served (a device). With Bluetooth on, one
// simulated lock is in range; it opens for a key that has not expired (the app's backend issues it as Base64 of
// "<user id>:<expiry ms>") and refuses other data. Only the members the app calls.
package com.saltosystems.justinmobile.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Base64;

import com.saltosystems.justinmobile.sdk.exceptions.JustinException;
import com.saltosystems.justinmobile.sdk.model.MobileKey;
import com.saltosystems.justinmobile.sdk.model.Result;

import java.util.ArrayList;

public final class JustinBle {
    private static JustinBle instance;

    private JustinBle() {}

    public static synchronized JustinBle getInstance(Context context) {
        if (instance == null) {
            instance = new JustinBle();
        }
        return instance;
    }

    /** The error code of a key that is not valid or has expired. */
    public static final int ERROR_INVALID_KEY = 402;

    /** Opens the lock in range with the key, reporting before it returns. */
    public void startOpening(MobileKey mobileKey, IJustinBleResultAndDiscoverCallbacks callbacks) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callbacks.onFailure(new JustinException(JustinException.ERROR_NO_LOCK_FOUND, "No lock found in range"));
            return;
        }
        callbacks.onPeripheralFound();
        long expiry;
        try {
            String key = new String(Base64.decode(mobileKey.getData(), Base64.DEFAULT), "UTF-8");
            expiry = Long.parseLong(key.substring(key.lastIndexOf(':') + 1));
        } catch (Exception e) {
            expiry = 0;
        }
        if (expiry < System.currentTimeMillis()) {
            callbacks.onFailure(new JustinException(ERROR_INVALID_KEY, "The mobile key is not valid"));
            return;
        }
        System.out.println("Salto SVN stand-in: the lock in range opened");
        callbacks.onSuccess(new Result(0, new ArrayList<>()));
    }
}
