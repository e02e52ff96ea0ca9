// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served. No lock reader or
// credential server can be reached here: set-up and update transactions fail through the callback, the key list is
// empty and a scan finds no reader. Only the members the app calls.
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The set of triggers a scan consults. Adding null is ignored. */
public final class RootOpeningTrigger {
    private final List<OpeningTrigger> openingTriggers = new ArrayList<>();

    RootOpeningTrigger(OpeningTrigger[] triggers) {
        openingTriggers.addAll(Arrays.asList(triggers));
    }

    public void add(OpeningTrigger trigger) {
        if (trigger != null) {
            openingTriggers.add(trigger);
        }
    }

    public List<OpeningTrigger> getOpeningTriggers() {
        return new ArrayList<>(openingTriggers);
    }
}
