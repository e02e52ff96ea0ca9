// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served (a credential server and
// lock readers, devices). The endpoint is set up from the invitation code the app's backend issues (Base64 JSON whose
// "keys" each give an identifier and a label), an update lists those keys, and a foreground scan with Bluetooth on
// finds one reader, made from the first key, in range a moment later: the opening triggers hear it and the reader
// opens when one of them asks. An empty or unreadable code, no endpoint, or Bluetooth off fail or find nothing.
// Only the members the app calls.
package com.assaabloy.mobilekeys.api;

/** A key held by the endpoint, as the invitation code named it. */
public class MobileKey {
    private final String identifier;
    private final String label;
    private final String externalId;
    private final String cardNumber;

    MobileKey(String identifier, String label, String externalId, String cardNumber) {
        this.identifier = identifier;
        this.label = label;
        this.externalId = externalId;
        this.cardNumber = cardNumber;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLabel() {
        return label;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
