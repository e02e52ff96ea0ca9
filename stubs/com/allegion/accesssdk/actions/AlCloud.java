// Stand-in for the door-lock vendor SDK (com.allegion.accesssdk), which is not served (a vendor's cloud and its
// locks, devices). Enrolment takes the id token that the app's backend gives, which names the locks the user may
// open; rights and payloads are pulled for them, a search finds the first of them in range while Bluetooth is on,
// and that lock opens for a payload that names it. Listeners hear the outcome before the call returns. Only the
// members the app calls.
package com.allegion.accesssdk.actions;

import com.allegion.accesssdk.models.AlPayload;
import com.allegion.accesssdk.models.AlRight;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/** The vendor cloud's record of this phone: the locks its enrolment's id token names, and the right made for them. */
final class AlCloud {
    private static List<JSONObject> locks;
    private static String rightId;

    private AlCloud() {}

    /** Enrols with an id token (Base64 JSON whose "locks" each give a device_id, name and mac_addr). */
    static synchronized void enroll(String idToken) throws Exception {
        JSONArray named = new JSONObject(new String(Base64.getDecoder().decode(idToken), "UTF-8")).getJSONArray("locks");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < named.length(); i++) found.add(named.getJSONObject(i));
        locks = found;
        rightId = Integer.toHexString(idToken.hashCode());
    }

    static synchronized List<AlRight> rights() {
        if (locks == null) throw new IllegalStateException("This phone is not enrolled");
        return Collections.singletonList(new AlRight(rightId, Collections.singletonList("BLE")));
    }

    static synchronized AlPayload payload(String forRightId, String accessToken) {
        if (locks == null || !rightId.equals(forRightId) || accessToken == null || accessToken.isEmpty()) {
            throw new IllegalStateException("No payload for this right");
        }
        List<String> deviceIds = new ArrayList<>();
        for (JSONObject lock : locks) deviceIds.add(lock.optString("device_id"));
        return new AlPayload(deviceIds);
    }

    /** The lock in range: the first one the enrolment names, with the device id as its Base64 serial number. */
    static synchronized JSONObject lockInRange() {
        return locks == null || locks.isEmpty() ? null : locks.get(0);
    }
}
