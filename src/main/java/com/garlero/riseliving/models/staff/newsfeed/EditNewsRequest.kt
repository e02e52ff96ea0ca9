/*
 * Request body for editing an existing news post, identified by newsId, with the token carried
 * inside the body.
 */
package com.garlero.riseliving.models.staff.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EditNewsRequest {

    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("news_id")
    @Expose
    var newsId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    /**
     * A non-null Int defaulting to 0, so Gson always writes category, even when the caller never
     * sets it.
     */
    @SerializedName("category")
    @Expose
    var category: Int = 0

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("content")
    @Expose
    var content: String? = null

    /**
     * Added and removed images travel as separate lists, so one request can do both.
     */
    @SerializedName("new_images")
    @Expose
    var newImages: List<String>? = null

    @SerializedName("deleted_images")
    @Expose
    var deletedImages: List<String>? = null


    @SerializedName("price")
    @Expose
    var price: String? = null
}
