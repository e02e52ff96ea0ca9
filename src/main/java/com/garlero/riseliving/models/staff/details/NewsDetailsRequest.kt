/*
 * Asks for one news item by news_id, with the session token and the property and user ids.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewsDetailsRequest {
    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("news_id")
    @Expose
    var newsId: String? = null

    /**
     * Non-null and false by default, so make_true is sent as false unless a caller sets it.
     */
    @SerializedName("make_true")
    @Expose
    var makeTrue: Boolean = false

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null
}
