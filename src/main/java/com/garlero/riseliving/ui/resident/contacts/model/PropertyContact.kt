/*
 * A Gson model in which each property maps one JSON key through @SerializedName. Any key missing
 * from the JSON leaves its property null.
 */
package com.garlero.riseliving.ui.resident.contacts.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One contact of the property (office, maintenance, ...) as listed on the contacts screen.
 */
class PropertyContact {

    @SerializedName("profile_image")
    @Expose
    var profileImage: String? = null

    @SerializedName("contact")
    @Expose
    var contact: String? = null

    @SerializedName("contact_email")
    @Expose
    var contactEmail: String? = null

    @SerializedName("cc_email")
    @Expose
    var ccEmailList: List<String>? = null
}
