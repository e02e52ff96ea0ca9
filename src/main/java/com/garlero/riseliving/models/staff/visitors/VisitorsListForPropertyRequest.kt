/*
 * Filters for the staff visitor list of a property. Name, email, phone, unit, property and
 * selected date are nullable strings. page_number is a string that starts empty rather than null,
 * and clear_notification starts false, so both have a value even when the caller sets nothing.
 */
package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitorsListForPropertyRequest {

    @Expose
    @SerializedName("guest_name")
    var guestName: String? = null

    @Expose
    @SerializedName("email")
    var guestEmail: String? = null

    @Expose
    @SerializedName("phone_number")
    var guestPhone: String? = null

    @Expose
    @SerializedName("page_number")
    var pageNumber: String = ""

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    @Expose
    @SerializedName("units_id")
    var unitsId: String? = null

    @Expose
    @SerializedName("selectedDate")
    var selectedDate: String? = null

    @Expose
    @SerializedName("clear_notification")
    var clearNotification = false
}
