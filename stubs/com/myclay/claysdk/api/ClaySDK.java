// Stand-in for the lock SDK (com.myclay.claysdk), which is not served (a device). Its key pair is made on the device
// as the SDK does. With Bluetooth on, one simulated lock is in range; it opens for mobile key data issued for this
// device's public key (the app's backend issues it as Base64 of "<public key>:<user id>") and refuses other data.
// Only the members the app calls.
package com.myclay.claysdk.api;

import android.bluetooth.BluetoothAdapter;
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

    /** Opens the lock in range with the key data, reporting before it returns. */
    @Override
    public void openDoor(String mobileKeyData, ILockDiscoveryCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.onFailure(new ClayException(
                    new JustinException(ClayException.ErrorCodes.NO_LOCK_FOUND_ERROR, "No lock found in range")));
            return;
        }
        callback.onPeripheralFound();
        String key;
        try {
            key = new String(Base64.decode(mobileKeyData, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            key = "";
        }
        if (!key.startsWith(getPublicKey() + ":")) {
            callback.onFailure(new ClayException(new JustinException(
                    ClayException.ErrorCodes.INCORRECT_MOBILE_KEY_DATA_ERROR, "The mobile key is not for this phone")));
            return;
        }
        System.out.println("Salto stand-in: the lock in range opened");
        callback.onSuccess();
    }
}
