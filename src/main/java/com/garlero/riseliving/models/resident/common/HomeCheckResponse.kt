/*
 * Gson target for the home check reply: user data, property data, and a last validated time in the
 * same text form as HomeCheckRequest.lastValidatedAt.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.user.UsersData

class HomeCheckResponse {
    @SerializedName("users_data")
    @Expose
    var usersData: UsersData? = null

    @SerializedName("property_data")
    @Expose
    var propertyData: PropertyData? = null

    @SerializedName("last_validated_at")
    @Expose
    var lastValidatedAt: String? = null
}
