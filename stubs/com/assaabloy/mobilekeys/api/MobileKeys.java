// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served. No lock reader or
// credential server can be reached here: set-up and update transactions fail through the callback, the key list is
// empty and a scan finds no reader. Only the members the app calls.
package com.assaabloy.mobilekeys.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The endpoint's transactions. An endpoint is set up by redeeming the invitation code at the SDK's credential
 * server, which cannot be reached here, so set-up fails and every later transaction reports that no endpoint is set
 * up. Callbacks run before the call returns.
 */
public final class MobileKeys {
    MobileKeys() {}

    public void applicationStartup(MobileKeysCallback callback) {
        callback.handleMobileKeysTransactionFailed(notSetUp());
    }

    public void endpointSetup(MobileKeysCallback callback, String invitationCode, EndpointSetupConfiguration configuration) {
        if (invitationCode == null || invitationCode.isEmpty()) {
            callback.handleMobileKeysTransactionFailed(
                    new MobileKeysException(MobileKeysApiErrorCode.INVALID_INVITATION_CODE, "The invitation code is empty"));
            return;
        }
        callback.handleMobileKeysTransactionFailed(
                new MobileKeysException(MobileKeysApiErrorCode.SERVER_UNREACHABLE, "The mobile keys server cannot be reached"));
    }

    public void endpointUpdate(MobileKeysCallback callback) {
        callback.handleMobileKeysTransactionFailed(notSetUp());
    }

    public void unregisterEndpoint(MobileKeysCallback callback) {
        callback.handleMobileKeysTransactionFailed(notSetUp());
    }

    public List<MobileKey> listMobileKeys() {
        return new ArrayList<>();
    }

    private static MobileKeysException notSetUp() {
        return new MobileKeysException(MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP, "No endpoint is set up on this device");
    }
}
