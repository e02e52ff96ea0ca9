/*
 * Callback through which the hourly time grid reports each change of the picked range to its host.
 */
package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.interfaces

import com.garlero.riseliving.models.common.reservations.SlotDetail

/**
 * The hourly range picked on the time grid: both null when nothing is picked, an end of null
 * when only the start is picked.
 */
interface TimeSlotClickListener {
    fun onTimeSlotClicked(startTimeSlotObj: SlotDetail?, endTimeSlotObj: SlotDetail?)
}
