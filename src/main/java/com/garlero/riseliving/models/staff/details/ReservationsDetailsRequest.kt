/*
 * Request body for one reservation's details. Gson leaves the nullable fields out of its output
 * while they are null, but makeTrue defaults to an empty string and is always sent.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReservationsDetailsRequest {
    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("make_true")
    @Expose
    var makeTrue: String = ""

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null
}
