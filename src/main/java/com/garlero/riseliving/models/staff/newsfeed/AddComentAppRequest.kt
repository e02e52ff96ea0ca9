/*
 * Request body for adding a comment to a news item, with optional image strings; null fields are
 * left out of the JSON.
 */
package com.garlero.riseliving.models.staff.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddComentAppRequest {

    @SerializedName("news_id")
    @Expose
    var newsId: String? = null

    @SerializedName("comment")
    @Expose
    var comment: String? = null

    @SerializedName("images")
    @Expose
    var images: ArrayList<String>? = null
}
