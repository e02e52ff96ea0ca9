/*
 * Data holder for one time slot: its text value, two flags, two position indices and a booking
 * flag.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.helperClasses

data class Time(
    var value: String,
    var state: Boolean,
    var position: Int,
    var positionInBaseArray: Int,
    var isBooked: Boolean
) {
    var isMightBooked: Boolean = false
}
