/*
 * Holds one slot for the time picker: the shown time, service id and date, plus the booked and
 * holiday flags that decide how the slot is drawn.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.timeslotsType

import com.garlero.riseliving.models.resident.concierge.BusinessHour

import io.realm.RealmList

data class TimePickerItem(
    val time: String,
    val numberDayOfWeek: Int,
    val businessHours: RealmList<BusinessHour>? = null,
    val minTimeAllowed: Int,
    val vendorServiceId: String,
    val date: String,
    val isBooked: Boolean,
    val isHoliday: Boolean?
)
