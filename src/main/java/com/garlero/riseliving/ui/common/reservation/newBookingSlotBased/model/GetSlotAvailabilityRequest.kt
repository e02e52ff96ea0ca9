/*
 * Plain mutable holder built before each availability call; the full-day screen derives both
 * startDate and endDate from the calendar's selected day, month and year.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model

/**
 * Query of the slot and date availability calls: the amenity and the period, as server times.
 * loadedMonthYearString ("2024-3") is not sent; the repository copies it into the date answer so
 * the calendar knows which month it belongs to.
 */
class GetSlotAvailabilityRequest {
    var amenityId: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var loadedMonthYearString: String? = null
}
