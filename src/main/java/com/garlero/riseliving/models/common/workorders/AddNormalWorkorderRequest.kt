/*
 * Gson body for a regular work order request, carrying property, unit and user IDs, resident
 * names, entry permissions and the problem text. Scalar fields start null, and with Gson's default
 * settings they are left out of the JSON when unset.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddNormalWorkorderRequest {

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    @Expose
    @SerializedName("have_pet")
    var havePet: Boolean? = null

    @Expose
    @SerializedName("permission_to_enter")
    var permissionToEnter: Boolean? = null

    @Expose
    @SerializedName("estimate_needed")
    var estimateNeeded: Boolean? = null

    @Expose
    @SerializedName("firstname")
    var firstname: String? = null

    @Expose
    @SerializedName("lastname")
    var lastname: String? = null

    @Expose
    @SerializedName("units_id")
    var unitsId: String? = null

    @Expose
    @SerializedName("users_id")
    var usersId: String? = null

    /**
     * Starts as an empty list rather than null, so it is always sent, as [] when no image strings
     * were added.
     */
    @Expose
    @SerializedName("imagesa")
    var imagesa = ArrayList<String>()

    @Expose
    @SerializedName("problem")
    var problem: String? = null

    @Expose
    @SerializedName("entry_note")
    var entryNote: String? = null

    @Expose
    @SerializedName("location")
    var location: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("cat_slug")
    var catSlug: String? = null

    @Expose
    @SerializedName("token")
    var token: String? = null

    @Expose
    @SerializedName("notify_id")
    var notifyId: String? = null
}
