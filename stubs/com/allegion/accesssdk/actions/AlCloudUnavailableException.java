// Stand-in for the door-lock vendor SDK (com.allegion.accesssdk), which is not served. Its enrolment, rights and
// payload calls go to the vendor cloud and its lock search to Bluetooth; neither can be reached here, so those calls
// report an error to the listener and a search ends without finding a lock. Only the members the app calls.
package com.allegion.accesssdk.actions;

/** What the managers report: before the configuration is set, or when the vendor cloud is out of reach. */
final class AlCloudUnavailableException extends IllegalStateException {
    private AlCloudUnavailableException(String message) {
        super(message);
    }

    static AlCloudUnavailableException create() {
        if (AlSdkConfiguration.getConfig() == null) {
            return new AlCloudUnavailableException("The access SDK is not configured");
        }
        return new AlCloudUnavailableException("The access service cannot be reached");
    }
}
