/*
 * Gson body that books one item of a non-calendar amenity: amenityId and itemId pick the item, and
 * the other fields identify the resident, the unit and the property.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookingItemRequest {
    @SerializedName("amenity_id")
    @Expose
    var amenityId: String? = null

    @SerializedName("item_id")
    @Expose
    var itemId: String? = null

    @SerializedName("notify_id")
    @Expose
    var notifyId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    /**
     * Names and unit number go as text beside the user and unit ids.
     */
    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null
}
