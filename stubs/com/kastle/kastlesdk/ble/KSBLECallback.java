// Stand-in for the door-reader SDK (com.kastle.kastlesdk), which is not served. Its service calls go to the vendor
// server and its reader work to Bluetooth; neither can be reached here, so service calls answer with an error,
// Bluetooth set-up fails and no reader is ever reported. Only the members the app calls.
package com.kastle.kastlesdk.ble;

import com.kastle.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.kastle.kastlesdk.ble.model.KSBLEReaderModel;

/** Reader events; with no reader in range none are sent. */
public abstract class KSBLECallback {
    public void onReaderProcessUpdate(KSBLEReaderModel readerModel) {}

    public void notifyState(KSBLEReaderErrorModel error) {}

    public void onReaderUnlocked(KSBLEReaderModel readerModel) {}
}
