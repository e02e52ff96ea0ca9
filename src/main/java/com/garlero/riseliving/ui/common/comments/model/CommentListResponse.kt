/*
 * Gson model of a comment list reply: commentsList and message come from the data and msg keys,
 * while errorMessage carries no JSON annotation.
 */
package com.garlero.riseliving.ui.common.comments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

open class CommentListResponse {

    @SerializedName("data")
    @Expose
    var commentsList: ArrayList<CommentData>? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null
}
