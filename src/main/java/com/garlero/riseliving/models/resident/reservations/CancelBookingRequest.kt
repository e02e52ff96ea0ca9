/*
 * Gson body that cancels a booking, sending the resident, unit, property name and timezone beside
 * the booking id.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * id holds the id of the booking to remove.
 */
class CancelBookingRequest {
    /**
     * Sent under the "_id" key, the same key BookingItemResponse.Data reads its id from.
     */
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    @SerializedName("property_name")
    @Expose
    var propertyName: String? = null

    @SerializedName("timezone")
    @Expose
    var timezone: String? = null
}
