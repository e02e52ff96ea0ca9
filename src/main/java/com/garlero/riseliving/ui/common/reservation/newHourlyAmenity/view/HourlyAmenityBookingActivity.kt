package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view

/**
 * Intent extra key telling the hourly booking screen whether the amenity is booked for a full day.
 */
const val IS_FULL_DAY_HOURLY: String = "IS_FULL_DAY_HOURLY"
