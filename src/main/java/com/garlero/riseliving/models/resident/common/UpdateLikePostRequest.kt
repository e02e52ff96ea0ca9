/*
 * Request body that sets one user's like on one news post; Gson writes each field under the
 * snake_case key shown.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateLikePostRequest {
    @SerializedName("news_id")
    @Expose
    var newsId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    /**
     * This field is boxed, so an unset status stays null, and Gson leaves null fields out of the
     * body unless serializeNulls is on.
     */
    @SerializedName("like_status")
    @Expose
    var likeStatus: Boolean? = null
}
