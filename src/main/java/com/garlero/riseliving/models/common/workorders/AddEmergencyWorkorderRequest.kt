/*
 * Carries who raised the emergency, the property and unit, a category slug and a message as a JSON
 * body. Every field is nullable, so a field left unset is null and, with Gson's default settings,
 * left out of the JSON.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body for a staff member raising an emergency work order.
 */
class AddEmergencyWorkorderRequest {

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("cat_slug")
    @Expose
    var catSlug: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
