/*
 * Gson body for setting a post's sold flag: isSold carries the flag beside newsId, propertyId and
 * usersId; fields left null are omitted under Gson's default settings.
 */
package com.garlero.riseliving.models.resident.marketplace

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateMatketplaceSoldStatusRequest {

    @SerializedName("is_sold")
    @Expose
    var isSold: Boolean? = null

    @SerializedName("news_id")
    @Expose
    var newsId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null
}
