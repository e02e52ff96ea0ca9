/*
 * Request body holding the token, service, property and user ids sent to fetch service details.
 * The ids default to empty strings and both flags default to true until set.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ServiceDetailsRequest {
    @SerializedName("token")
    @Expose
    var token: String = ""

    @SerializedName("service_id")
    @Expose
    var serviceId: String = ""

    @SerializedName("make_true")
    @Expose
    var makeTrue: Boolean = true

    @SerializedName("service")
    @Expose
    var service: Boolean = true

    @SerializedName("property_id")
    @Expose
    var propertyId: String = ""

    @SerializedName("users_id")
    @Expose
    var usersId: String = ""
}
