/*
 * Builds one request that adds several guests at once for a resident's unit. It carries the
 * resident, notify and unit ids, the unit number and the list of guests.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddBulkGuestsRequest {
    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null

    @SerializedName("notify_id")
    @Expose
    var notifyId: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    /**
     * Starts as an empty list rather than null, so guests can be added straight away; if none are
     * added, it is sent as an empty array.
     */
    @SerializedName("guests_data")
    @Expose
    var guestsData: ArrayList<GuestsDatum> = ArrayList()

    class GuestsDatum {
        @SerializedName("firstname")
        @Expose
        var firstname: String? = null

        @SerializedName("lastname")
        @Expose
        var lastname: String? = null

        @SerializedName("email")
        @Expose
        var email: String? = null

        @SerializedName("phone")
        @Expose
        var phone: String? = null
    }
}
