// Stand-in for the mobile-keys wrapper library (com.selbevia.origo.api), which is not served: its key type wraps a
// key of the mobile-keys SDK. Only the members the app calls.
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.MobileKey;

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
