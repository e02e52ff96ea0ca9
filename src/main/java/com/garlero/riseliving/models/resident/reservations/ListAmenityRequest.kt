/*
 * Gson body that asks for a property's amenity list, sending a token and the property id.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListAmenityRequest {
    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null
}
