/*
 * Sends the resident, property and unit ids, the unit number and the resident's name for a guest
 * schedule. Unlike AddGuestRequest, it carries no guest fields and no notify_id.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddGuestScheduleRequest {
    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("resident_firstname")
    @Expose
    var residentFirstname: String? = null

    @SerializedName("resident_lastname")
    @Expose
    var residentLastname: String? = null
}
