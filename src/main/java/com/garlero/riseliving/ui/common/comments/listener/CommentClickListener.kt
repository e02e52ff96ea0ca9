/*
 * Implementers map the position back to their own list to find the comment to repost or remove.
 */
package com.garlero.riseliving.ui.common.comments.listener

/**
 * Taps on the retry and delete icons of a comment whose post failed; position is the adapter
 * position of the row.
 */
interface CommentClickListener {

    fun onRetryClick(position: Int)

    fun onDeleteClick(position: Int)
}
