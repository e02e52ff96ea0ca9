/*
 * Sends text and image comments for one activity to the server and turns the activity's comment
 * data into the on-screen comment list. initAddThreadRequest builds the request object and stores
 * the activity id on it. addThread and sendImages then overwrite that same object's comment and
 * images and enqueue it with retry. Their callbacks always hide the progress bar and call the
 * listener only when the response code is 200. setMessageListActivity rebuilds commentList from
 * server GroupComment entries, refreshes the adapter and can scroll to the bottom.
 */
package com.garlero.riseliving.ui.resident.helper.coments

import android.graphics.Bitmap
import android.view.View

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.activity.AddActivityComentRequest
import com.garlero.riseliving.models.staff.activity.AddActivityCommentResponse
import com.garlero.riseliving.models.staff.details.ActivityDetailsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.Message
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

import retrofit2.Call

class CommentsControllerActivity(
) : CommentsController() {

    // <editor-fold region defaultstate = "collapsed" description = "Methods">

    private lateinit var addActivityCommentRequest: AddActivityComentRequest

    /**
     * Must be called before addThread or sendImages, which both skip their work while the request
     * is unset. The same request object is reused; each send sets the images it carries.
     */
    fun initAddThreadRequest(id: String) {
        // Calling this again replaces the held request with whatever the app component returns, so
        // the activity id must be set again each time.
        this.addActivityCommentRequest = App.appComponent.getAddActivityComentRequest()
        this.addActivityCommentRequest.activityId = id

    }

    override fun addThread(message: String) {
        val serverAPI: ServerAPI = App.appComponent.getServerAPI()
        // The request only exists once initAddThreadRequest has been called
        if (this::addActivityCommentRequest.isInitialized) {
            addActivityCommentRequest.comment = message
            // Images are cleared because the request object is shared, so a text comment does not
            // resend images left over from an earlier sendImages call.
            addActivityCommentRequest.images = ArrayList()
            val call: Call<AddActivityCommentResponse> = serverAPI.addActivityComent(addActivityCommentRequest)
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddActivityCommentResponse> {
                override fun onResponse(response: AddActivityCommentResponse?) {
                    // A null response or any code other than 200 skips the listener; the progress
                    // bar is hidden in every case.
                    if (response?.code == 200 && mListener != null
                    ) {
                        mListener
                            ?.onCommentAdded()
                    }
                    progressBar?.invisible()
                }

                override fun onFailure(call: Call<AddActivityCommentResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    progressBar?.invisible()
                }
            })
        }
    }

    override fun sendImages(bitmapList: java.util.ArrayList<Bitmap>) {
        val serverAPI: ServerAPI = App.appComponent.getServerAPI()
        if (this::addActivityCommentRequest.isInitialized) {
            try {

                // The text is blanked for the same reason images are cleared in addThread: the
                // shared request would otherwise repeat the last text message.
                addActivityCommentRequest.comment = ""
                if (isResizedImages) {
                    // The uploaded images are serialized from imageListUri, not from bitmapList.
                    // With resizing on, each image is scaled to heightImageForResize.
                    addActivityCommentRequest.images = ViewUtil.prepareSerializedBitmapsWithResizeByHeight(imageListUri, context, activity, heightImageForResize)
                } else {
                    addActivityCommentRequest.images = ViewUtil.prepareSerializedBitmaps(imageListUri, context, activity)
                }

                progressBar?.visible()
                // The message item is added before the request is sent, and neither callback
                // removes it.
                addMessageItem(bitmapList)

                val call: Call<AddActivityCommentResponse> = serverAPI.addActivityComent(addActivityCommentRequest)
                ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddActivityCommentResponse> {

                    override fun onResponse(
                        response: AddActivityCommentResponse?
                    ) {
                        // A null response makes code null, which fails the 200 check just as a
                        // non-200 code does.
                        response?.code.let { code ->
                            if (code == 200) {
                                mListener?.onCommentAdded()
                            }
                        }
                        progressBar?.invisible()
                    }

                    override fun onFailure(call: Call<AddActivityCommentResponse>, errorData: ErrorModel?, isRetryOption: Boolean) {
                        progressBar?.invisible()
                    }

                })
            } catch (exception: Exception) {
                // Any exception while serializing or enqueuing, and an OutOfMemoryError from large
                // bitmaps, both end in the same image-too-large alert.
                activity.showDialogAlert(context.getString(R.string.common_image_too_large_message), context.getString(R.string.common_alert))
            } catch (e: OutOfMemoryError) {
                activity.showDialogAlert(activity.getString(R.string.common_image_too_large_message), activity.getString(R.string.common_alert))
            }

        }

    }

    fun setMessageListActivity(
        threadData: java.util.ArrayList<ActivityDetailsResponse.GroupComment>,
        isAddedNewPost: Boolean
    ) {
        // The list is rebuilt from scratch on each call. Because of that, index element in
        // threadData always lines up with the placeholder just added to commentList.
        commentList.clear()
        for (element in 0 until threadData.size) {
            // Every field starts as an empty string, so any value that is null on the server stays
            // empty instead of null.
            commentList.add(
                Message(
                    message = "",
                    time = "",
                    messageId = "",
                    avatar = "",
                    firstName = "",
                    lastName = "",
                    requestStatus = ""
                )
            )
            // If commentedBy is null, both names stay empty. Avatar and colour, set further down,
            // are skipped the same way.
            threadData[element].commentedBy?.let { commentedBy ->

                if (commentedBy.firstname != null) {
                    commentList[element].firstName = commentedBy.firstname!!
                }

                if (commentedBy.lastname != null) {

                    commentList[element].lastName = commentedBy.lastname!!
                }
            }
            if (threadData[element].comment != null) {
                commentList[element].message = threadData[element].comment!!
            }
            threadData[element].commentedBy?.let { commentedBy ->

                if (commentedBy.profileImg != null) {
                    commentList[element].avatar = commentedBy.profileImg!!
                }
                if (commentedBy.colour != null) {
                    commentList[element].userColor = commentedBy.colour!!
                }
            }
            if (threadData[element].created != null) {
                commentList[element].time = threadData[element].created!!
            }

            val imageListArray = java.util.ArrayList<String>()
            // Only the URLs are kept. For example, a comment with two images yields a two-entry
            // list, while a comment with none leaves imageList at its default.
            threadData[element].images.forEach { image ->
                imageListArray.add(image.url)
            }
            if (imageListArray.isNullOrEmpty().not()) {
                commentList[element].imageList = imageListArray
            }
        }

        // The adapter is always notified so it matches the rebuilt list, even when it is empty.
        adapterComment?.notifyDataSetChanged()
        if (commentList.isNullOrEmpty().not()) {

            // The scroll happens only for a new post and a non-empty list. Posting it delays the
            // scroll until after the queued layout pass, so fullScroll sees the new content
            // height.
            if (isAddedNewPost) {
                svMainScroll?.post { svMainScroll?.fullScroll(View.FOCUS_DOWN) }
            }

        }

    }

    // </editor-fold>

}
