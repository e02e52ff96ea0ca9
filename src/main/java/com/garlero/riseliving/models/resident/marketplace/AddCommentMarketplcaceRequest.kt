/*
 * Gson body for posting a comment, with ids, token and text all nullable. images starts empty, so
 * under Gson's default settings it is sent as [] while unset fields are left out.
 */
package com.garlero.riseliving.models.resident.marketplace

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddCommentMarketplcaceRequest {
    @SerializedName("comment")
    @Expose
    var comment: String? = null

    @SerializedName("news_comment_id")
    @Expose
    var newsCommentId: String? = null

    @SerializedName("news_id")
    @Expose
    var newsId: String? = null

    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("images")
    @Expose
    var images: ArrayList<String> = arrayListOf()
}
