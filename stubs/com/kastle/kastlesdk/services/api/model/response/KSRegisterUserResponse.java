// Stand-in for the door-reader SDK (com.kastle.kastlesdk), which is not served. Its service calls go to the vendor
// server and its reader work to Bluetooth; neither can be reached here, so service calls answer with an error,
// Bluetooth set-up fails and no reader is ever reported. Only the members the app calls.
package com.kastle.kastlesdk.services.api.model.response;

import com.kastle.kastlesdk.services.api.model.KSServiceError;
import com.kastle.kastlesdk.services.api.model.KSServiceResponse;

public class KSRegisterUserResponse extends KSServiceResponse {
    private final Data data;

    public KSRegisterUserResponse(KSServiceError error) {
        super(error);
        this.data = null;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String successMessage;

        public String getSuccessMessage() {
            return successMessage;
        }
    }
}
