// Stand-in for the lock SDK (com.saltosystems.justinmobile), which is not served. Opening needs a lock in
// Bluetooth range and none can be found here, so an opening fails through the callback. Only the members the app
// calls.
package com.saltosystems.justinmobile.sdk.ble;

import android.content.Context;

import com.saltosystems.justinmobile.sdk.exceptions.JustinException;
import com.saltosystems.justinmobile.sdk.model.MobileKey;

public final class JustinBle {
    private static JustinBle instance;

    private JustinBle() {}

    public static synchronized JustinBle getInstance(Context context) {
        if (instance == null) {
            instance = new JustinBle();
        }
        return instance;
    }

    /** Reports ERROR_NO_LOCK_FOUND before returning: there is no Bluetooth lock to open here. */
    public void startOpening(MobileKey mobileKey, IJustinBleResultAndDiscoverCallbacks callbacks) {
        callbacks.onFailure(new JustinException(JustinException.ERROR_NO_LOCK_FOUND, "No lock found in range"));
    }
}
