// Stand-in for the mobile-keys wrapper library (com.selbevia.origo.api), which is not served: its key type wraps a
// key of the mobile-keys SDK and gives what that key holds (identifier, label, external id, card number). Only the
// members the app calls.
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.MobileKey;

import java.util.Calendar;

public class OrigoMobileKey {
    private final MobileKey mobileKey;

    public OrigoMobileKey(MobileKey mobileKey) {
        this.mobileKey = mobileKey;
    }

    /** The key's identifier, which tells keys apart. */
    public Identifier getIdentifier() {
        return new Identifier(mobileKey.getIdentifier());
    }

    public String getLabel() {
        return mobileKey.getLabel();
    }

    public String getExternalId() {
        return mobileKey.getExternalId();
    }

    public String getCardNumber() {
        return mobileKey.getCardNumber();
    }

    /** The keys issued here name no type, issuer, validity or links: these are null. */
    public String getType() {
        return null;
    }

    public String getIssuer() {
        return null;
    }

    public Calendar getBeginDate() {
        return null;
    }

    public Calendar getEndDate() {
        return null;
    }

    public String getConfigurationURL() {
        return null;
    }

    public String getReadbackURL() {
        return null;
    }

    public static final class Identifier {
        private final String value;

        Identifier(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
