/*
 * Reads one news post: a code and message, the post itself in result, and its comments, each of
 * which can hold nested group comments. Every nested class is Serializable too, because Java
 * serialization of the response walks every field. UsersId, Image, GroupComment and
 * PmApprovalStatus must also be Serializable for that to succeed.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.GroupComment
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.common.newsfeed.PmApprovalStatus

import java.io.Serializable

/** Serializable so it can be handed to the edit screen; id is copied from result, not read from JSON. */
class NewsDetailsResponse : Serializable {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    var id: String? = null

    @SerializedName("result")
    @Expose
    var result: Result? = null

    @SerializedName("comments")
    @Expose
    var comments: ArrayList<Comment>? = null

    class Result : Serializable {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("users_id")
        @Expose
        var usersId: UsersId? = null

        @SerializedName("title")
        @Expose
        var title: String? = null

        @SerializedName("content")
        @Expose
        var content: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        /**
         * price arrives as text, not a number, and is kept exactly as the server sends it.
         */
        @SerializedName("price")
        @Expose
        var price: String? = null

        @SerializedName("images")
        @Expose
        var images: List<Image>? = null

        @SerializedName("is_sold")
        @Expose
        var isSold: Boolean? = null

        /**
         * Each entry holds only an _id, so this list carries ids and no other user data.
         */
        @SerializedName("like_users_arr")
        @Expose
        var likeUsersArr: List<LikeUser>? = null

        /**
         * Nullable, so unlike commentsCount a missing views key stays null.
         */
        @SerializedName("views")
        @Expose
        var views: Int? = null

        /**
         * Non-null with a default of 0, so a reply without comments_count reads as zero.
         */
        @SerializedName("comments_count")
        @Expose
        var commentsCount: Int = 0

        @SerializedName("pm_approval_status")
        @Expose
        var pmApprovalStatus: PmApprovalStatus? = null
    }

    class LikeUser : Serializable {
        @SerializedName("_id")
        @Expose
        var id: String? = null
    }

    /**
     * One top-level comment with its author, text, time and images. Nested group comments hang off
     * it in groupComments.
     */
    class Comment : Serializable {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("users_id")
        @Expose
        var usersId: UsersId? = null

        @SerializedName("comment")
        @Expose
        var comment: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("images")
        @Expose
        var images: List<Image>? = null

        /**
         * GroupComment here is the common model from models.common, not
         * ActivityDetailsResponse.GroupComment.
         */
        @SerializedName("group_comments")
        @Expose
        var groupComments: ArrayList<GroupComment>? = null
    }
}
