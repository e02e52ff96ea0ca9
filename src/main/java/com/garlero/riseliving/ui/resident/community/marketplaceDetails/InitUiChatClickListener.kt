/*
 * Opens the seller chat screen for the tapped row of the comment controller's chat list. That
 * entry's comment id, listing id and messages go along as extras, under the request code that the
 * details activity's result handler checks for.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.ui.resident.helper.coments.CommentControllerMarketplace
import com.garlero.riseliving.utils.RvItemClickSupport

import org.jetbrains.anko.startActivityForResult

class InitUiChatClickListener(
  private val commentController: CommentControllerMarketplace,
  private val activity: MarketplaceDetailsActivity
) : RvItemClickSupport.OnItemClickListener {

  override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
    if (commentController.chatList.isNotEmpty()) {
      val count = commentController.chatList.size
      // Taps outside the list bounds are ignored, so the indexing below cannot throw; for example,
      // position 3 is dropped when the list holds 3 chats.
      if (position < 0 || count <= position) return
      activity.startActivityForResult<ChatSellerActivity>(
        GROUP_COMMENT_REQ_CODE,
        "news_comment_id" to commentController.chatList[position].newsCommentId,
        "service_id" to commentController.chatList[position].newsId,
        "chat_list" to commentController.chatList[position].comentList
      )
    }
  }
}
