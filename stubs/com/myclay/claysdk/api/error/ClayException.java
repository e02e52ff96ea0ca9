// Stand-in for the lock SDK (com.myclay.claysdk), which is not served. Its key pair is made on the device as the
// SDK does; opening needs a lock in Bluetooth range and none can be found here, so an opening fails through the
// callback. Only the members the app calls.
package com.myclay.claysdk.api.error;

import com.saltosystems.justinmobile.sdk.exceptions.JustinException;

public class ClayException extends Exception {
    private final int errorCode;

    public ClayException(JustinException cause) {
        super(cause.getMessage(), cause);
        this.errorCode = cause.getErrorCode();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static final class ErrorCodes {
        public static final int INCORRECT_MOBILE_KEY_DATA_ERROR = 402;
        public static final int NO_LOCK_FOUND_ERROR = 404;
        public static final int TIMEOUT_REACHED_ERROR = 408;
        public static final int PROCESS_ALREADY_RUNNING_ERROR = 409;

        private ErrorCodes() {}
    }
}
