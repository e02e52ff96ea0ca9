/*
 * Request body for rating a service. The private fields have no getters, so callers can only write
 * them, and Gson reads them by reflection to emit rating and service_id.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Written for Java-style callers: the fields are private and set through setRating/setServiceId.
 */
class AddRaitingRequest {
    @SerializedName("rating")
    @Expose
    private var rating: Int? = null

    @SerializedName("service_id")
    @Expose
    private var serviceId: String? = null

    fun setRating(rating: Int?) {
        this.rating = rating
    }

    fun setServiceId(serviceId: String?) {
        this.serviceId = serviceId
    }
}
