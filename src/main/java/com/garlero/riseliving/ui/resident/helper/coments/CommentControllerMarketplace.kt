/*
 * Specialises CommentsController for marketplace listings: text and photo messages go to a
 * marketplace comment endpoint instead of the service thread, and the chat id returned for the
 * first message is kept for the messages after it. A buyer's chat fills the shared commentList and
 * comment adapter. A seller's chats fill chatList and a ChatSellerAdapter that replaces the
 * comment adapter on rvChat. The base initController must run first, because send and the list
 * setters use its context, activity, serviceId and views.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.graphics.Bitmap
import android.view.View
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.GroupComment
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.marketplace.AddCommentMarketplcaceRequest
import com.garlero.riseliving.models.resident.marketplace.AddCommentMarketplcaceResponse
import com.garlero.riseliving.models.staff.details.NewsDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.Message
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.ViewUtil
import com.google.gson.Gson
import retrofit2.Call

/**
 * The comments of a marketplace listing. A buyer's messages to the seller form one chat (a comment
 * of the listing and its group comments): the buyer sees the messages of that chat
 * ([setMessagesListBuyer]), the seller one row a buyer ([setMessagesListSeller], [chatList]), which
 * opens the chat with that buyer. A message goes to the chat [setNewsCommentId] names; with none,
 * it starts the user's chat, which later messages then join.
 */
class CommentControllerMarketplace(private val dbHelper: DBHelper) : CommentsController() {

    val chatList = ArrayList<ChatSeller>()
    /**
     * Empty until a chat is chosen or the first reply supplies an id.
     */
    private var newsCommentId = ""
    private var isEdit = false

    fun setNewsCommentId(newsCommentId: String) {
        this.newsCommentId = newsCommentId
    }

    /** The next message is the edit of a message of the chat. */
    fun setStatusEdit() {
        isEdit = true
    }

    override fun addThread(message: String) {
        send(message, ArrayList())
    }

    /**
     * The photos are serialized from imageListUri, which the base activityResult sets, before the
     * local preview is added. If serializing fails, only the alert appears and no preview is
     * added. The photos are then sent with a single space as their text.
     */
    override fun sendImages(bitmapList: ArrayList<Bitmap>) {
        try {
            val images = ViewUtil.prepareSerializedBitmaps(imageListUri, context, activity)
            addMessageItem(bitmapList)
            send(" ", images)
        } catch (e: Exception) {
            activity.showDialogAlert(context.getString(R.string.common_image_too_large_message), context.getString(R.string.common_alert))
        }
    }

    private fun send(message: String, images: ArrayList<String>) {
        val request = AddCommentMarketplcaceRequest()
        request.comment = message
        request.newsCommentId = newsCommentId
        request.newsId = serviceId
        request.token = App.dataManager.token
        request.usersId = App.dataManager.userId
        request.images = images
        isEdit = false
        val call = App.appResidentComponent.getServerResidentAPI().addComentMarketPlace(request)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddCommentMarketplcaceResponse> {
            override fun onResponse(response: AddCommentMarketplcaceResponse?) {
                progressBar?.invisible()
                // Only code 200 counts as success; any other code just hides the progress bar.
                if (response?.code == 200) {
                    // Keeping the returned id makes a new chat's first message the one that later
                    // messages join.
                    response.data?.id?.let { newsCommentId = it }
                    mListener?.onCommentAdded()
                }
            }

            override fun onFailure(call: Call<AddCommentMarketplcaceResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                progressBar?.invisible()
                errorModel?.msg?.let { activity.showDialogAlert(it, context.getString(R.string.common_alert)) }
            }
        })
    }

    /** The buyer's chat with the seller, oldest message first. */
    fun setMessagesListBuyer(groupComments: ArrayList<GroupComment>?, isAddedNewPost: Boolean) {
        // Replaces the whole list. Names and avatars come from dbHelper by usersId, and a user
        // that is not found shows blank names.
        commentList.clear()
        groupComments?.forEach { comment ->
            val user = dbHelper.getUserContactIdById(comment.usersId)
            val message = Message(user?.firstname ?: "", user?.lastname ?: "", comment.comment ?: "", comment.created ?: "",
                user?.profileImg ?: "", "", "")
            message.imageList = ArrayList()
            comment.images?.forEach { message.imageList?.add(it.url) }
            commentList.add(message)
        }
        // The comment adapter is set again because setMessagesListSeller may have put a
        // ChatSellerAdapter on rvChat.
        rvChat?.adapter = adapterComment
        adapterComment?.notifyDataSetChanged()
        if (isAddedNewPost) svMainScroll?.post { svMainScroll?.fullScroll(View.FOCUS_DOWN) }
    }

    /** The seller's chats, one a buyer, with the buyer's name and the last message. */
    fun setMessagesListSeller(comments: ArrayList<NewsDetailsResponse.Comment>) {
        chatList.clear()
        comments.forEach { comment ->
            val last = comment.groupComments?.lastOrNull()
            val buyer = comment.usersId
            // Trimming removes the space when a name part is missing, so a first name with no last
            // name shows without a trailing space.
            chatList.add(ChatSeller("${buyer?.firstname.orEmpty()} ${buyer?.lastname.orEmpty()}".trim(), last?.comment ?: comment.comment ?: "",
                last?.created ?: comment.created ?: "", buyer?.profile_img ?: "", buyer?.symbolName ?: "", comment.id ?: "", serviceId ?: "",
                ArrayList(comment.groupComments.orEmpty().map { Gson().toJson(it) })))
        }
        rvChat?.adapter = ChatSellerAdapter(chatList, context)
    }
}
