// Stand-in for the lock SDK (com.saltosystems.justinmobile), which is not served. Opening needs a lock in
// Bluetooth range and none can be found here, so an opening fails through the callback. Only the members the app
// calls.
package com.saltosystems.justinmobile.sdk.ble;

import com.saltosystems.justinmobile.sdk.exceptions.JustinException;
import com.saltosystems.justinmobile.sdk.model.Result;

public interface IJustinBleResultAndDiscoverCallbacks {
    void onSuccess(Result result);

    void onFailure(JustinException exception);

    void onPeripheralFound();
}
