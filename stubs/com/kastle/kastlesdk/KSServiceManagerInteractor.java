// Stand-in for the door-reader SDK (com.kastle.kastlesdk), which is not served. Its service calls go to the vendor
// server and its reader work to Bluetooth; neither can be reached here, so service calls answer with an error,
// Bluetooth set-up fails and no reader is ever reported. Only the members the app calls.
package com.kastle.kastlesdk;

import com.kastle.kastlesdk.services.api.common.KSServiceCallback;
import com.kastle.kastlesdk.services.api.model.KSServiceError;
import com.kastle.kastlesdk.services.api.model.request.KSRegisterUserWithOutPin;
import com.kastle.kastlesdk.services.api.model.response.KSAuthorizedUserResponse;
import com.kastle.kastlesdk.services.api.model.response.KSRefreshReadersResponse;
import com.kastle.kastlesdk.services.api.model.response.KSRegisterUserResponse;
import com.kastle.kastlesdk.services.api.model.response.KSUnregisterUserResponse;

/** The vendor server's user and reader calls; each answers before it returns, with "service unavailable". */
public final class KSServiceManagerInteractor {
    /** The error code given when the vendor server cannot be reached. */
    public static final int SERVICE_UNAVAILABLE = 503;

    KSServiceManagerInteractor() {}

    public void registerUserWithoutPin(KSRegisterUserWithOutPin user, KSServiceCallback callback) {
        callback.onResponse(new KSRegisterUserResponse(unavailable()));
    }

    public void validateAuthorizedUser(KSServiceCallback callback) {
        callback.onResponse(new KSAuthorizedUserResponse(unavailable()));
    }

    public void refreshReaderData(KSServiceCallback callback) {
        callback.onResponse(new KSRefreshReadersResponse(unavailable()));
    }

    public void unregisterUser(KSServiceCallback callback) {
        callback.onResponse(new KSUnregisterUserResponse(unavailable()));
    }

    private static KSServiceError unavailable() {
        return new KSServiceError(SERVICE_UNAVAILABLE, "The access service cannot be reached");
    }
}
