/*
 * Request body for generating a PIN code, carrying pm_user_name, the property id and the staff
 * user id, all as nullable strings.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GenerateAddPinCodeRequest {
    @SerializedName("pm_user_name")
    @Expose
    var pmUserName: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("staff_user_id")
    @Expose
    var staffUserId: String? = null
}
