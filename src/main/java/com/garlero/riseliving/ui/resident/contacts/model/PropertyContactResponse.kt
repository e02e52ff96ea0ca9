/*
 * Gson envelope of the contacts request: a status code, a message and the contact list under
 * "data", each null when missing.
 */
package com.garlero.riseliving.ui.resident.contacts.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PropertyContactResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var propertyContactList: ArrayList<PropertyContact>? = null
}
