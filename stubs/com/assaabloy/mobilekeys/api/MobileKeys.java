// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served (a credential server and
// lock readers, devices). The endpoint is set up from the invitation code the app's backend issues (Base64 JSON whose
// "keys" each give an identifier and a label), an update lists those keys, and a foreground scan with Bluetooth on
// finds one reader, made from the first key, in range a moment later: the opening triggers hear it and the reader
// opens when one of them asks. An empty or unreadable code, no endpoint, or Bluetooth off fail or find nothing.
// Only the members the app calls.
package com.assaabloy.mobilekeys.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The endpoint's transactions. Set-up redeems the invitation code, which names the endpoint's keys (identifier, label,
 * external id, card number); until then, and
 * after unregistering, an update fails with ENDPOINT_NOT_SETUP and no key is listed. Callbacks run before the call
 * returns.
 */
public final class MobileKeys {
    private List<MobileKey> keys;

    MobileKeys() {}

    /** The SDK starts whether or not an endpoint is set up. */
    public void applicationStartup(MobileKeysCallback callback) {
        callback.handleMobileKeysTransactionCompleted();
    }

    /**
     * In this stub the invitation code is decoded on the device as Base64 JSON and the callback
     * runs before the call returns, unlike the real SDK, which redeems the code with its
     * credential server and calls back later.
     */
    public void endpointSetup(MobileKeysCallback callback, String invitationCode, EndpointSetupConfiguration configuration) {
        List<MobileKey> redeemed = new ArrayList<>();
        try {
            JSONArray named = new JSONObject(new String(Base64.getDecoder().decode(invitationCode), "UTF-8")).getJSONArray("keys");
            for (int i = 0; i < named.length(); i++) {
                JSONObject key = named.getJSONObject(i);
                redeemed.add(new MobileKey(key.getString("identifier"), key.optString("label"),
                        key.optString("external_id", null), key.optString("card_number", null)));
            }
        } catch (Exception e) {
            redeemed.clear();
        }
        if (redeemed.isEmpty()) {
            callback.handleMobileKeysTransactionFailed(
                    new MobileKeysException(MobileKeysApiErrorCode.INVALID_INVITATION_CODE, "The invitation code is not valid"));
            return;
        }
        synchronized (this) {
            keys = redeemed;
        }
        callback.handleMobileKeysTransactionCompleted();
    }

    /**
     * This stub only checks that an endpoint is set up and reports success at once, while the real
     * SDK contacts its credential server to refresh the endpoint and calls back later.
     */
    public void endpointUpdate(MobileKeysCallback callback) {
        if (!isEndpointSetup()) {
            callback.handleMobileKeysTransactionFailed(notSetUp());
            return;
        }
        callback.handleMobileKeysTransactionCompleted();
    }

    public void unregisterEndpoint(MobileKeysCallback callback) {
        if (!isEndpointSetup()) {
            callback.handleMobileKeysTransactionFailed(notSetUp());
            return;
        }
        synchronized (this) {
            keys = null;
        }
        callback.handleMobileKeysTransactionCompleted();
    }

    public synchronized List<MobileKey> listMobileKeys() {
        return keys == null ? new ArrayList<>() : new ArrayList<>(keys);
    }

    private synchronized boolean isEndpointSetup() {
        return keys != null;
    }

    private static MobileKeysException notSetUp() {
        return new MobileKeysException(MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP, "No endpoint is set up on this device");
    }
}
