/*
 * Body of a new comment. Only data.message is annotated for JSON; the content and service ids, the
 * unique post id and the image list travel beside it without annotations.
 */
package com.garlero.riseliving.ui.common.comments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class CommentPostRequest {

    @Expose
    @SerializedName("data")
    var commentPostData = CommentPostData()

    var contentId: String? = null
    var serviceId: String? = null
    var commentPostUniqueId: String? = null
    var commentImagesList: ArrayList<String>? = null

    inner class CommentPostData {
        @Expose
        @SerializedName("message")
        var message: String? = null
    }
}
