/*
 * Reacts to a newly posted comment on a listing: it adds one to the activity's comment total,
 * rewrites the counts line and hides the buy-chat button. The listing's author sees comments,
 * likes and views, and the author's branch also calls getDetails(true). Anyone else sees only
 * comments and likes.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.widget.Button
import android.widget.TextView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.resident.helper.coments.CommentControllerMarketplace
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController

import timber.log.Timber

class InitUiCommentsListener(
  private val commentController: CommentControllerMarketplace,
  private val activity: MarketplaceDetailsActivity
) : CommentsController.Listener {

  override fun onCommentAdded() {
    Timber.d("onCommentAdded " + commentController.commentList.size)
    // The total is raised before the text is built, so the shown count already includes the new
    // comment; for example, 4 becomes 5.
    activity.totalComments += 1
    activity.findViewById<TextView>(R.id.tvComentsLikes).setText(
      if (activity.dataManager.userIdEqualsCurrentUser(activity.authorId)) {
        activity.getDetails(true)
        activity.resources.getQuantityString(R.plurals.common_comment_count, activity.totalComments, activity.totalComments) + " & " +
          activity.resources.getQuantityString(R.plurals.like_count, activity.countLikes, activity.countLikes) + " & " +
          activity.resources.getQuantityString(R.plurals.view_count, activity.countLViews, activity.countLViews)
      } else {
        activity.resources.getQuantityString(R.plurals.common_comment_count, activity.totalComments, activity.totalComments) + " & " +
          activity.resources.getQuantityString(R.plurals.like_count, activity.countLikes, activity.countLikes)
      }
    )
    // setDetails also hides this button whenever the current user owns a comment on the listing.
    activity.findViewById<Button>(R.id.btnBuyChat).gone()
  }
}
