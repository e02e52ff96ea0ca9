/*
 * Describes one bookable time slot, parsed by Gson and kept in Realm under its _id. Its three
 * getters read the device's 24-hour setting through the shared ResourceProvider context. They pass
 * timeFrom and timeTo to TimeUtil with a matching pattern, so they return text only once that
 * context is set.
 */
package com.garlero.riseliving.models.common.reservations

import android.text.format.DateFormat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.utils.TimeUtil

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SlotDetail : RealmObject() {

    @PrimaryKey
    @Expose
    @SerializedName("_id")
    var slotId: String? = null

    @Expose
    @SerializedName("isReserved")
    var isReserved: Boolean? = null

    @Expose
    @SerializedName("name")
    var slotName: String? = null

    /**
     * Total capacity, kept apart from slotAvailableCapacity below; both are 0 when the key is
     * absent.
     */
    @Expose
    @SerializedName("capacity")
    var slotCapacity: Int = 0

    @Expose
    @SerializedName("price")
    var slotPrice: Double? = null

    @Expose
    @SerializedName("time")
    var hourlySlotTime: String? = null

    @Expose
    @SerializedName("availableCapacity")
    var slotAvailableCapacity: Int = 0

    @Expose
    @SerializedName("timeInMin")
    var timeInMinutes: Int = 0

    @Expose
    @SerializedName("timefrom")
    var timeFrom: String? = null

    @Expose
    @SerializedName("timeto")
    var timeTo: String? = null

    fun getSlotTime(): String? {
        val context = ResourceProvider.context
        // The return inside let leaves the whole function, so the null at the end is reached only
        // when the context is null.
        context?.let {
            // Under standard date patterns, a 2:30 pm start shows as 14:30 with 24-hour time on
            // and as 02:30 PM otherwise; start and end are joined by " - ".
            return if (DateFormat.is24HourFormat(it)) {
                "${TimeUtil.getDateByFormat("HH:mm", timeFrom, it)} - ${TimeUtil.getDateByFormat("HH:mm", timeTo, it)}"
            } else {
                "${TimeUtil.getDateByFormat("hh:mm a", timeFrom, it)} - ${TimeUtil.getDateByFormat("hh:mm a", timeTo, it)}"
            }
        }
        return null
    }

    fun getSlotStartTime(): String? {
        val context = ResourceProvider.context
        context?.let {
            return if (DateFormat.is24HourFormat(it)) {
                TimeUtil.getDateByFormat("HH:mm", timeFrom, it)
            } else {
                TimeUtil.getDateByFormat("hh:mm a", timeFrom, it)
            }
        }
        return null
    }

    fun getSlotEndTime(): String? {
        val context = ResourceProvider.context
        context?.let {
            return if (DateFormat.is24HourFormat(it)) {
                TimeUtil.getDateByFormat("HH:mm", timeTo, it)
            } else {
                TimeUtil.getDateByFormat("hh:mm a", timeTo, it)
            }
        }
        return null
    }
}
