// Stand-in for the lock SDK (com.saltosystems.justinmobile), which is not served. Opening needs a lock in
// Bluetooth range and none can be found here, so an opening fails through the callback. Only the members the app
// calls.
package com.saltosystems.justinmobile.sdk.exceptions;

public class JustinException extends Exception {
    /** No lock was found in Bluetooth range. */
    public static final int ERROR_NO_LOCK_FOUND = 404;

    private final int errorCode;

    public JustinException(int errorCode) {
        super("Lock error " + errorCode);
        this.errorCode = errorCode;
    }

    public JustinException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
