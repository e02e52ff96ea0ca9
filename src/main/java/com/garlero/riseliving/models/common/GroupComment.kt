/*
 * A comment record parsed by Gson: "_id", author user id, text, creation time kept as a raw
 * string, and an optional image list. Unlike AssignmentCategoryId it is a plain class, not a
 * RealmObject.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GroupComment {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("comment")
    @Expose
    var comment: String? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("images")
    @Expose
    var images: ArrayList<Image>? = null

}
