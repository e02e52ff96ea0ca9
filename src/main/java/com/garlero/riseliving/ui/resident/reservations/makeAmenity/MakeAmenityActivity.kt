/*
 * Declares three top-level string constants that name booking modes.
 */
package com.garlero.riseliving.ui.resident.reservations.makeAmenity

const val HOURLY_BOOKING = "HourlyBooking"
const val FULL_DAY_HOURLY = "FullDayHourly"
const val FULL_DAY_DAILY = "FullDayDaily"
