// Stand-in for the door-reader SDK (com.kastle.kastlesdk), which is not served (a device and its vendor's service).
// The vendor service's user calls are kept on the device: a user registers with the identity the app's backend
// gives and stays authorized until unregistered. Only the members the app calls.
package com.kastle.kastlesdk;

import com.kastle.kastlesdk.services.api.common.KSServiceCallback;
import com.kastle.kastlesdk.services.api.model.KSServiceError;
import com.kastle.kastlesdk.services.api.model.request.KSRegisterUserWithOutPin;
import com.kastle.kastlesdk.services.api.model.response.KSAuthorizedUserResponse;
import com.kastle.kastlesdk.services.api.model.response.KSRefreshReadersResponse;
import com.kastle.kastlesdk.services.api.model.response.KSRegisterUserResponse;
import com.kastle.kastlesdk.services.api.model.response.KSUnregisterUserResponse;

/** The service's user and reader calls; each answers before it returns. */
public final class KSServiceManagerInteractor {
    /** The error code given for a user who is not registered (the SDK's "not authorized"). */
    public static final int USER_NOT_AUTHORIZED = 9003;
    /** The error code given for a registration without the user's identity. */
    public static final int IDENTITY_MISSING = 400;

    private KSRegisterUserWithOutPin registeredUser;

    KSServiceManagerInteractor() {}

    /** Registers the user under the identity (GUID) the app's backend gave. */
    public synchronized void registerUserWithoutPin(KSRegisterUserWithOutPin user, KSServiceCallback callback) {
        if (user.getUserIdentityGUID() == null || user.getUserIdentityGUID().isEmpty()) {
            callback.onResponse(new KSRegisterUserResponse(new KSServiceError(IDENTITY_MISSING, "The user's identity is missing")));
            return;
        }
        registeredUser = user;
        callback.onResponse(new KSRegisterUserResponse(null));
    }

    public synchronized void validateAuthorizedUser(KSServiceCallback callback) {
        callback.onResponse(new KSAuthorizedUserResponse(notRegistered()));
    }

    public synchronized void refreshReaderData(KSServiceCallback callback) {
        callback.onResponse(new KSRefreshReadersResponse(notRegistered()));
    }

    public synchronized void unregisterUser(KSServiceCallback callback) {
        registeredUser = null;
        callback.onResponse(new KSUnregisterUserResponse(null));
    }

    /** The registered user's identity, or null. */
    synchronized String registeredIdentity() {
        return registeredUser == null ? null : registeredUser.getUserIdentityGUID();
    }

    private KSServiceError notRegistered() {
        return registeredUser != null ? null : new KSServiceError(USER_NOT_AUTHORIZED, "The user is not registered");
    }
}
