/*
 * Keeps per-installation identifiers in one private SharedPreferences file. It holds a random UUID
 * that is created on the first request and reused after that, a set of SHA-1 hex hashes of the
 * invitation codes added, and the hash of the most recently redeemed code. Only hashes of
 * invitation codes are written, never the codes themselves.
 */
package com.selbevia.origo.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbevia.origo.utils.CryptoUtilKt;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AppInstanceIds {
    private static final String APP_IDS_PREFERENCES = "APP_IDS";
    private static final String APP_IDS_INVITATION_CODE_HASHES = "APP_ID_INVITATION_CODE_HASHES";
    private static final String APP_IDS_UUID = "APP_ID_UUID";
    private static final String APP_INVITATION_CODE_HASH = "APP_INVITATION_CODE_HASH";

    public String getInstanceId(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        String instanceId = preferences.getString(APP_IDS_UUID, null);
        // A UUID is generated only when none is stored yet. apply() updates the in-memory
        // preferences at once, so later calls read the same id even before the disk write
        // finishes.
        if (instanceId == null) {
            instanceId = UUID.randomUUID().toString();
            preferences.edit().putString(APP_IDS_UUID, instanceId).apply();
        }
        return instanceId;
    }

    public void addInvitationCode(Context context, String invitationCode) {
        String hash = CryptoUtilKt.sha1HashInHex(invitationCode);
        // When hashing yields null, the stored set is left unchanged.
        if (hash != null) {
            // The set from getStringSet is copied before adding, because Android forbids changing
            // that returned instance. Adding a hash that is already present leaves the set the
            // same.
            Set<String> invitationCodeHashes = new HashSet<>(getSharedPreferences(context).getStringSet(APP_IDS_INVITATION_CODE_HASHES, new HashSet<String>()));
            invitationCodeHashes.add(hash);
            getSharedPreferences(context).edit()
                    .putStringSet(APP_IDS_INVITATION_CODE_HASHES, invitationCodeHashes)
                    .apply();
        }
    }

    public void setLastRedeemedInvitationCodeHash(Context context, String invitationCode) {
        getSharedPreferences(context).edit().putString(APP_INVITATION_CODE_HASH, CryptoUtilKt.sha1HashInHex(invitationCode)).apply();
    }

    public String getLastRedeemedInvitationCodeHash(Context context) {
        // Returns null until setLastRedeemedInvitationCodeHash has stored a value.
        return getSharedPreferences(context).getString(APP_INVITATION_CODE_HASH, null);
    }

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(APP_IDS_PREFERENCES, Context.MODE_PRIVATE);
    }
}
