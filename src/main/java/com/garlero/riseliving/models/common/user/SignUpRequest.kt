/*
 * Builds the JSON body for a new resident account from the property and unit ids, the name, the
 * email and the password. It is a plain class rather than a RealmObject, so Realm does not store
 * it.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SignUpRequest {
    @SerializedName("property_id") @Expose var propertyId: String? = null
    @SerializedName("units_id") @Expose var unitsId: String? = null
    @SerializedName("firstname") @Expose var firstname: String? = null
    @SerializedName("lastname") @Expose var lastname: String? = null
    @SerializedName("email") @Expose var email: String? = null
    @SerializedName("password") @Expose var password: String? = null
}
