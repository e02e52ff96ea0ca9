// Stand-in for the lock SDK (com.saltosystems.justinmobile), which is not served. Opening needs a lock in
// Bluetooth range and none can be found here, so an opening fails through the callback. Only the members the app
// calls.
package com.saltosystems.justinmobile.sdk.model;

import java.util.List;

/** The outcome of an opening. */
public class Result {
    private final int opResult;
    private final List<String> auditTrailEvents;

    public Result(int opResult, List<String> auditTrailEvents) {
        this.opResult = opResult;
        this.auditTrailEvents = auditTrailEvents;
    }

    public int getOpResult() {
        return opResult;
    }

    public List<String> getAuditTrailEvents() {
        return auditTrailEvents;
    }
}
