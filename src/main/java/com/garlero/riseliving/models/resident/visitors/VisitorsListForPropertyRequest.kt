/*
 * Holds filter, paging and sort fields for Gson to write; null fields are dropped under Gson's
 * defaults.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitorsListForPropertyRequest {

    @Expose
    @SerializedName("guest_name")
    var guestName: String? = null

    @Expose
    @SerializedName("email")
    var guestEmail: String? = null

    /**
     * Starts as an empty string, so "" is sent until a page is set.
     */
    @Expose
    @SerializedName("page_number")
    var pageNumber: String = ""

    @Expose
    @SerializedName("property_id")

    var propertyId: String? = null

    @Expose
    @SerializedName("selectedDate")
    var selectedDate: String? = null

    @Expose
    @SerializedName("resident_id")
    var residentId: String? = null

    @Expose
    @SerializedName("clear_notification")
    var clearNotification = false

    @Expose
    @SerializedName("phone_number")
    var guestPhone: String? = null

    /**
     * Nullable with a default: sent as "created" unless set, and omitted if set to null.
     */
    @Expose
    @SerializedName("sortBy")
    var sortBy: String? = "created"
}
