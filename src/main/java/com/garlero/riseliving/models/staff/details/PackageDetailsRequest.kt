/*
 * Request body for a package details call: four string fields, each defaulting to an empty string,
 * so Gson always writes every key.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PackageDetailsRequest {
    @SerializedName("token")
    @Expose
    var token: String = ""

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
