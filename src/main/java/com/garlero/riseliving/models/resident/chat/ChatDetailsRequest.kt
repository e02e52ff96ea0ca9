/*
 * Request body for fetching chat details. Token, user id and property id identify the caller, and
 * both flags default to true, so they are sent as true unless a caller clears them.
 */
package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatDetailsRequest {
    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("make_true")
    @Expose
    var makeTrue: Boolean = true

    @SerializedName("service")
    @Expose
    var service: Boolean = true
}
