/*
 * Query for one page of a content's comments; pageNumber defaults to 1.
 */
package com.garlero.riseliving.ui.common.comments.model

open class CommentsListRequest {
    var pageNumber: Int = 1
    var contentId: String? = null
    var serviceId: String? = null
}
