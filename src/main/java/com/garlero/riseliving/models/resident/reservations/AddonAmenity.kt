/*
 * Gson entry of the add-on list; quantity is a nullable Int, so under Gson's default of skipping
 * nulls an unset count is left out of the JSON.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One add-on picked for a booking and how many of it.
 */
class AddonAmenity {
    @SerializedName("addon_amenity_id")
    @Expose
    var addonAmenityId: String? = null

    @SerializedName("quantity")
    @Expose
    var quantity: Int? = null
}
