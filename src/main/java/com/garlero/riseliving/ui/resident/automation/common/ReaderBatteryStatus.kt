/*
 * Turns a reader's battery code into a status by ordinal: fromInt(2) is Critical, while fromInt(4)
 * or fromInt(-1) is null.
 */
package com.garlero.riseliving.ui.resident.automation.common

/**
 * Battery state a lock reader reports, by its status code: 0 Good, 1 Warning, 2 Critical,
 * 3 NotApplicable.
 */
enum class ReaderBatteryStatus {
    /**
     * The order of the constants is the code mapping, so reordering them or inserting one changes
     * what every code means.
     */
    Good,
    Warning,
    Critical,
    NotApplicable;

    companion object {
        /** Null for a code outside the known statuses. */
        fun fromInt(code: Int): ReaderBatteryStatus? = values().getOrNull(code)
    }
}
