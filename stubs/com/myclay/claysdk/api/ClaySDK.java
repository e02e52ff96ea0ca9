// Stand-in for the lock SDK (com.myclay.claysdk), which is not served. Its key pair is made on the device as the
// SDK does; opening needs a lock in Bluetooth range and none can be found here, so an opening fails through the
// callback. Only the members the app calls.
package com.myclay.claysdk.api;

import android.content.Context;
import android.util.Base64;

import com.myclay.claysdk.api.error.ClayException;
import com.saltosystems.justinmobile.sdk.exceptions.JustinException;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

public final class ClaySDK implements IClaySDK {
    private final String apiKey;
    private final String userId;
    private final PublicKey publicKey;

    private ClaySDK(String apiKey, String userId, PublicKey publicKey) {
        this.apiKey = apiKey;
        this.userId = userId;
        this.publicKey = publicKey;
    }

    /** Makes a fresh EC key pair for the user. */
    public static IClaySDK init(Context context, String apiKey, String userId) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(256);
            return new ClaySDK(apiKey, userId, generator.generateKeyPair().getPublic());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getPublicKey() {
        return Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
    }

    /** Reports NO_LOCK_FOUND_ERROR before returning: there is no Bluetooth lock to open here. */
    @Override
    public void openDoor(String mobileKeyData, ILockDiscoveryCallback callback) {
        callback.onFailure(new ClayException(
                new JustinException(ClayException.ErrorCodes.NO_LOCK_FOUND_ERROR, "No lock found in range")));
    }
}
