/*
 * Asks for one valet request's details by service_id. It also sends the session token, the user
 * and property ids and a make_true flag.
 */
package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import javax.inject.Inject

/**
 * Injectable so view models can receive a fresh instance; the caller fills every field.
 */
class ResidentValetDetailsRequest @Inject constructor() {
    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("users_id")
    @Expose
    var users_id: String? = null

    @SerializedName("property_id")
    @Expose
    var property_id: String? = null

    @SerializedName("service_id")
    @Expose
    var service_id: String? = null

    /**
     * Nullable and null at first, so the caller must set it to send either true or false.
     */
    @SerializedName("make_true")
    @Expose
    var make_true: Boolean? = null
}
