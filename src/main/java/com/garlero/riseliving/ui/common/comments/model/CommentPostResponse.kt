/*
 * Gson model of a post reply: commentsData and message come from data and msg, while errorMessage
 * and commentPostUniqueId carry no JSON annotation.
 */
package com.garlero.riseliving.ui.common.comments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class CommentPostResponse {

    @SerializedName("data")
    @Expose
    var commentsData: CommentData? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null

    var commentPostUniqueId: String? = null
}
