/*
 * Holds the JSON body for a valet details call: Gson writes each property under its
 * @SerializedName key, and every field, including make_true, starts as an empty string until the
 * caller assigns it.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ValetDetailsRequest {
    @SerializedName("token")
    @Expose
    var token: String = ""

    @SerializedName("service_id")
    @Expose
    var serviceId: String = ""

    @SerializedName("make_true")
    @Expose
    var makeTrue: String = ""

    @SerializedName("property_id")
    @Expose
    var propertyId: String = ""

    @SerializedName("users_id")
    @Expose
    var usersId: String = ""
}
