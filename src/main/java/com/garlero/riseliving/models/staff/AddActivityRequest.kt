/*
 * Builds the body that posts a new staff activity. Alongside the activity's own fields, it sends
 * the session token, the property and user ids and a services category id.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A new activity of the property: its title, text, type (1 normal, 2 incident) and category. */
class AddActivityRequest {
    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("content")
    @Expose
    var content: String? = null

    /**
     * Nullable, so a type that is never set stays null rather than 1 or 2.
     */
    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("category")
    @Expose
    var category: String? = null
}
