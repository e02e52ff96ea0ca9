/*
 * Reads one activity's details: a code, a message and data describing the activity. It also
 * declares GroupComment, a comment with a CreatedBy author, its text, a created time and images.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.user.User

class ActivityDetailsResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    /** The activity: who wrote it and when, its title, text, type (1 normal, 2 incident) and category. */
    class Data {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        /**
         * The author here is a full User, while GroupComment names its author with a CreatedBy.
         */
        @SerializedName("created_by")
        @Expose
        var createdBy: User? = null

        @SerializedName("title")
        @Expose
        var title: String? = null

        @SerializedName("content")
        @Expose
        var content: String? = null

        @SerializedName("type")
        @Expose
        var type: Int? = null

        @SerializedName("category")
        @Expose
        var category: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null
    }

    /**
     * images starts as an empty list, so a reply without the images key still gives a list to
     * iterate.
     */
    class GroupComment {
        @SerializedName("commented_by")
        @Expose
        var commentedBy: CreatedBy? = null

        @SerializedName("comment")
        @Expose
        var comment: String? = null

        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("images")
        @Expose
        var images: ArrayList<Image> = ArrayList()
    }
}
