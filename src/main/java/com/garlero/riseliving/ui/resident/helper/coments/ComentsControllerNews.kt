/*
 * Sends news comments to the server and keeps the local comment list in step with the responses.
 * addThread posts a text comment for the current serviceId. sendImages serializes the picked
 * images, shows a local message at once, then patches that last list entry with the image URLs the
 * server returns. setMessageList rebuilds commentList from a news details response and can scroll
 * to the bottom. Both send paths take the request object from App.appComponent and overwrite its
 * fields instead of building a new one.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.graphics.Bitmap
import android.view.View

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.details.NewsDetailsResponse
import com.garlero.riseliving.models.staff.newsfeed.AddComentAppRequest
import com.garlero.riseliving.models.staff.newsfeed.AddComentAppResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.Message
import com.garlero.riseliving.utils.ViewUtil

import retrofit2.Call

class ComentsControllerNews : CommentsController() {

    /**
     * Holds the request built by the most recent send; each send method reassigns it from
     * App.appComponent before setting fields.
     */
    private var addCommentAppRequest: AddComentAppRequest? = null

    override fun addThread(message: String) {
        val serverAPI = App.appComponent.serverAPI
        addCommentAppRequest = App.appComponent.addComentAppRequest
        // With a null or empty serviceId nothing is sent and no callback fires.
        if (!serviceId.isNullOrEmpty()) {
            addCommentAppRequest?.comment = message
            addCommentAppRequest?.newsId = serviceId

            addCommentAppRequest?.let {
                val call = serverAPI.addCommentApp(it)
                ApiHelper.enqueueWithRetry(call, object :
                    OnCallbackListener<AddComentAppResponse> {
                    override fun onResponse(response: AddComentAppResponse?) {

                        // Only code 200 counts as success. Any other code, or a null response,
                        // does nothing, and the progress bar is not touched here.
                        if (response?.code == 200 && mListener != null) {
                            mListener?.onCommentAdded()
                        }

                    }

                    override fun onFailure(
                        call: Call<AddComentAppResponse>?,
                        errorModel: ErrorModel?,
                        isRetryOption: Boolean
                    ) {
                        // Failure only hides the progress bar; addThread never shows it.
                        progressBar?.let { it.invisible() }
                    }
                })
            }

        }
    }

    override fun sendImages(bitmapList: ArrayList<Bitmap>) {
        if (!serviceId.isNullOrEmpty()) {
            val serverAPI = App.appComponent.serverAPI
            addCommentAppRequest = App.appComponent.addComentAppRequest
            addCommentAppRequest?.newsId = serviceId
            // Drops images left from an earlier send; the next step assigns a freshly serialized
            // list.
            addCommentAppRequest?.images?.clear()

            try {
                // isResizedImages chooses resize-by-height using heightImageForResize. Both
                // branches read imageListUri, not the bitmapList parameter.
                if (isResizedImages) {
                    addCommentAppRequest?.images = ViewUtil.prepareSerializedBitmapsWithResizeByHeight(
                        imageListUri,
                        context,
                        activity,
                        heightImageForResize
                    )
                } else {
                    addCommentAppRequest?.images = ViewUtil.prepareSerializedBitmaps(
                        imageListUri,
                        context,
                        activity
                    )
                }

                progressBar?.let { it.visible() }
                // The local message is added before the request is queued, so the UI shows it
                // immediately. The response handler relies on it still being the last entry in
                // commentList.
                addMessageItem(bitmapList)

                addCommentAppRequest?.let {
                    val call = serverAPI.addCommentApp(addCommentAppRequest!!)
                    ApiHelper.enqueueWithRetry(call, object :
                        OnCallbackListener<AddComentAppResponse> {
                        override fun onResponse(response: AddComentAppResponse?) {
                            if (response != null) {
                                val statusCode = response.code

                                // For example, with 3 comments listed, index 2 gets the returned
                                // URLs appended and notifyItemChanged(2) redraws only that row.
                                if (statusCode == 200) {
                                    // Attach the uploaded image URLs to the comment added locally
                                    val message =
                                        commentList[commentList.size - 1]
                                    response.data?.images?.forEach {
                                        message.imageList?.add(it.url)
                                    }
                                    commentList[commentList.size - 1] = message
                                    adapterComment?.notifyItemChanged(commentList.size - 1)
                                    mListener?.onCommentAdded()
                                }
                                // Hidden for any non-null response, whatever its code.
                                progressBar?.let { it.invisible() }
                            }
                        }

                        override fun onFailure(
                            call: Call<AddComentAppResponse>?,
                            errorModel: ErrorModel?,
                            isRetryOption: Boolean
                        ) {
                            progressBar?.let { it.invisible() }
                        }
                    })
                }
            } catch (ee: Exception) {
                // Any Exception or OutOfMemoryError in the try block ends the send with the
                // too-large-image alert. If it is thrown during serialization, no local message is
                // added and nothing is sent.
                activity.showDialogAlert(context.getString(R.string.common_image_too_large_message), context.getString(R.string.common_alert))
            } catch (e: OutOfMemoryError) {
                activity.showDialogAlert(activity.getString(R.string.common_image_too_large_message), activity.getString(R.string.common_alert))
            }
        }

    }

    /**
     * Replaces the whole list, so comments added locally and not yet in newsDetailsResponse are
     * dropped.
     */
    fun setMessageList(newsDetailsResponse: NewsDetailsResponse, isAddedNewPost: Boolean) {
        commentList.clear()

        newsDetailsResponse.comments?.indices?.forEach {
            // Every field starts as an empty string, and any value missing from the response stays
            // empty.
            val message = Message("", "", "", "", "", "", "")
            // A failure while mapping one comment skips only that comment; the rest are still
            // added.
            try {
                newsDetailsResponse.comments?.let { comments ->
                    comments[it]?.usersId?.lastname?.let { lastname ->
                        message.lastName = lastname
                    }

                    comments[it]?.usersId?.firstname?.let { firstname ->
                        message.firstName = firstname
                    }

                    comments[it]?.comment?.let { comment ->
                        message.message = comment
                    }

                    comments[it]?.usersId?.user_type_id?.let { user_type_id ->
                        message.user_type = user_type_id.toString()
                    }

                    comments[it]?.usersId?.profile_img?.let { profile_img ->
                        message.avatar = profile_img
                    }

                    comments[it]?.usersId?.colour?.let { colour ->
                        message.userColor = colour
                    }

                    comments[it]?.created?.let { created ->
                        message.time = created
                    }

                    // Fresh lists are always created so sendImages can append URLs to imageList
                    // later without a null check.
                    message.bitmapList = ArrayList()
                    message.imageList = ArrayList()
                    comments[it]?.images?.forEach { item ->
                        message.imageList?.add(item.url)
                    }
                }

                commentList.add(message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The adapter is always notified so it matches the rebuilt list, even when it is empty.
        adapterComment?.notifyDataSetChanged()
        // Scrolls only when the list is non-empty, both views exist and isAddedNewPost is true.
        // post queues the scroll until after the pending layout, so fullScroll reaches the new
        // bottom.
        if (commentList.isNullOrEmpty().not() && svMainScroll != null && adapterComment != null) {

            if (isAddedNewPost) {
                svMainScroll?.post(Runnable {
                    svMainScroll?.fullScroll(View.FOCUS_DOWN)
                })
            }
        }
    }

}
