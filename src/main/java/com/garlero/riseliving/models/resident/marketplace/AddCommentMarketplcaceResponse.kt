/*
 * Gson-mapped reply to the comment request: code, message and notification strings plus a Data
 * object describing the stored comment. Every property is nullable and defaults to null.
 */
package com.garlero.riseliving.models.resident.marketplace

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.GroupComment

class AddCommentMarketplcaceResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("notification")
    @Expose
    var notification: String? = null

    /**
     * images and likeUsersArr are List<Any>, so Gson yields untyped values such as maps, Doubles
     * or strings; groupComments is the only nested list parsed into a named type. usersTypeId is
     * an Int, unlike the string ids around it, so a non-numeric users_type_id value fails parsing.
     */
    inner class Data(

        @SerializedName("created")
        @Expose
        var created: String? = null,

        @SerializedName("group_comments")
        @Expose
        var groupComments: ArrayList<GroupComment>? = null,

        @SerializedName("_id")
        @Expose
        var id: String? = null,

        @SerializedName("images")
        @Expose
        var images: List<Any>? = null,

        @SerializedName("is_deleted")
        @Expose
        var isDeleted: Boolean? = null,

        @SerializedName("is_edited")
        @Expose
        var isEdited: Boolean? = null,

        @SerializedName("like_users_arr")
        @Expose
        var likeUsersArr: List<Any>? = null,

        @SerializedName("news_id")
        @Expose
        var newsId: String? = null,

        @SerializedName("status")
        @Expose
        var status: Boolean? = null,

        @SerializedName("units_id")
        @Expose
        var unitsId: String? = null,

        @SerializedName("users_id")
        @Expose
        var usersId: String? = null,

        @SerializedName("users_type_id")
        @Expose
        var usersTypeId: Int? = null,

        @SerializedName("__v")
        @Expose
        var v: Int? = null
    )
}
