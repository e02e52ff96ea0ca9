/*
 * Filled field by field by the caller; the full-day screen sets amenityId, timeFrom and timeTo and
 * leaves slotId null.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model

/**
 * Query of the reservation cost call: the amenity, the booked period (server times) and, for a
 * slot booking, the slot.
 */
class GetBookingCostPriceRequest {
    var amenityId: String? = null
    var slotId: String? = null
    var timeFrom: String? = null
    var timeTo: String? = null
}
