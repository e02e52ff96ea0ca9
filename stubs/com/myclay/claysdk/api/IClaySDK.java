// Stand-in for the lock SDK (com.myclay.claysdk), which is not served. Its key pair is made on the device as the
// SDK does; opening needs a lock in Bluetooth range and none can be found here, so an opening fails through the
// callback. Only the members the app calls.
package com.myclay.claysdk.api;

public interface IClaySDK {
    /** The public half of this installation's key pair, Base64; the server binds mobile keys to it. */
    String getPublicKey();

    void openDoor(String mobileKeyData, ILockDiscoveryCallback callback);
}
