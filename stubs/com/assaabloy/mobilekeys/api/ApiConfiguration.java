// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served (a credential server and
// lock readers, devices). The endpoint is set up from the invitation code the app's backend issues (Base64 JSON whose
// "keys" each give an identifier and a label), an update lists those keys, and a foreground scan with Bluetooth on
// finds one reader, made from the first key, in range a moment later: the opening triggers hear it and the reader
// opens when one of them asks. An empty or unreadable code, no endpoint, or Bluetooth off fail or find nothing.
// Only the members the app calls.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;

public final class ApiConfiguration {
    private final String applicationId;
    private final String applicationDescription;
    private final NfcConfiguration nfcConfiguration;

    private ApiConfiguration(Builder builder) {
        this.applicationId = builder.applicationId;
        this.applicationDescription = builder.applicationDescription;
        this.nfcConfiguration = builder.nfcConfiguration;
    }

    public static final class Builder {
        private String applicationId;
        private String applicationDescription;
        private NfcConfiguration nfcConfiguration;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        public Builder setNfcParameters(NfcConfiguration nfcConfiguration) {
            this.nfcConfiguration = nfcConfiguration;
            return this;
        }

        public ApiConfiguration build() {
            return new ApiConfiguration(this);
        }
    }
}
