/*
 * Carries per-date availability for an amenity as a list of day entries parsed from the "data"
 * key, plus two unannotated strings for an error and the month being loaded.
 */
package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

open class AmenityDateAvailabilityResponse {

    @Expose
    @SerializedName("data")
    var dateAvailabilityList: ArrayList<DateAvailabilityDetail>? = null

    var errorMessage: String? = null

    var loadedMonthYearString: String? = null

    class DateAvailabilityDetail {
        @Expose
        @SerializedName("date")
        var date: String? = null

        /**
         * Primitive with a 0 default, so a date missing this key reads as 0 percent reserved
         * rather than null.
         */
        @Expose
        @SerializedName("reservedPercentage")
        var reservedPercentage: Int = 0

        @Expose
        @SerializedName("isCheckinAvailable")
        var isCheckinAvailable: Boolean? = null

        @Expose
        @SerializedName("isCheckoutAvailable")
        var isCheckoutAvailable: Boolean? = null

        @Expose
        @SerializedName("isHoliday")
        var isHoliday: Boolean = false
    }
}
