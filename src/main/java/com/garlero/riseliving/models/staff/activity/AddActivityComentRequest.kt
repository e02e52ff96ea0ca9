/*
 * Sends a comment on an activity, named by activity_id, with an optional list of image strings.
 */
package com.garlero.riseliving.models.staff.activity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddActivityComentRequest {

    @SerializedName("activity_id")
    @Expose
    var activityId: String? = null

    @SerializedName("comment")
    @Expose
    var comment: String? = null

    @SerializedName("images")
    @Expose
    var images: ArrayList<String>? = null
}
