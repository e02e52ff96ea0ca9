/*
 * Routes comment listing and posting for several content types to matching server endpoints,
 * chosen by a service id. Each result is exposed as a fresh MutableLiveData that is filled once
 * the call finishes. Both flows enqueue through ApiHelper.enqueueWithRetry and turn a null body or
 * a failure into an error response with errorMessage set, so observers check that field. A post is
 * recorded in ONGOING_CALL under its commentPostUniqueId from before enqueueing until a response
 * arrives, which lets cancelOngoingRequest cancel it by that id; list calls are never recorded.
 */
package com.garlero.riseliving.ui.common.comments.repository

import android.util.ArrayMap
import android.webkit.MimeTypeMap

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.comments.model.CommentListResponse
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest
import com.garlero.riseliving.ui.common.comments.model.CommentPostResponse
import com.garlero.riseliving.ui.common.comments.model.CommentsListRequest
import com.garlero.riseliving.utils.BaseUtil

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call

object CommentRepository {

    /**
     * Pending post calls keyed by commentPostUniqueId; only postComment adds entries, and they are
     * removed on a response or in cancelOngoingRequest.
     */
    private val ONGOING_CALL = ArrayMap<String, Call<*>>()
    const val COMMENT_LIMIT = 10

    fun getCommentList(commentsListRequest: CommentsListRequest): MutableLiveData<CommentListResponse> {
        // Returned empty right away; a value arrives later from the callback, either the response
        // body or an error response.
        val data = MutableLiveData<CommentListResponse>()
        // The service id selects the endpoint; a missing or unknown id falls back to events
        val call: Call<CommentListResponse> = when (commentsListRequest.serviceId) {
            "5629c5583949c780667d5c5f" -> {
                App.appComponent.serverAPI.getReservationsCommentsList(commentsListRequest.contentId.orEmpty())
            }
            "5b4dbdb17db7d2467366a86f" -> {
                App.appComponent.serverAPI.getEventCommentsList(commentsListRequest.contentId.orEmpty())
            }
            "5629c3cc3949c780667d5c5a" -> {
                App.appComponent.serverAPI.getPackageCommentsList(commentsListRequest.contentId.orEmpty())
            }
            "5629c4de3949c780667d5c5e" -> {
                // The valet endpoint lives on the resident API and gets contentId as is, without
                // the empty-string fallback the other branches apply.
                App.appResidentComponent.serverResidentAPI.getValetCommentsList(commentsListRequest.contentId)
            }
            "5a1bd5b322af8403cf6e9250" -> {
                App.appComponent.serverAPI.getAssignmentCommentsList(commentsListRequest.contentId.orEmpty())
            }
            "566fdf5d3949c780667d72d5" -> {
                App.appComponent.serverAPI.getTaskCommentsList(commentsListRequest.contentId.orEmpty())
            }
            else -> {
                App.appComponent.serverAPI.getEventCommentsList(commentsListRequest.contentId.orEmpty())
            }
        }

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CommentListResponse> {

            override fun onResponse(response: CommentListResponse?) {
                response?.let {
                    // setValue is used, so these callbacks must run on the main thread, as
                    // LiveData requires.
                    data.value = it
                } ?: setErrorDataValue(data)
            }

            override fun onFailure(
                call: Call<CommentListResponse?>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                // Cancelled calls post nothing, so cancelling a list request leaves the LiveData
                // without a value; other failures use the server message when present, else the
                // generic string.
                if (call != null && call.isCanceled.not()) setErrorDataValue(data, errorModel?.msg)
            }
        })

        return data
    }

    fun postComment(commentPostRequest: CommentPostRequest): MutableLiveData<CommentPostResponse> {
        val data = MutableLiveData<CommentPostResponse>()
        // One "data" part holds the request as JSON, followed by one "images" part per file path.
        val multipart = ArrayList<MultipartBody.Part>().apply {
            add(MultipartBody.Part.createFormData("data", BaseUtil.toJson(commentPostRequest.commentPostData)))
            commentPostRequest.commentImagesList?.let {
                val mime = MimeTypeMap.getSingleton()
                for (image in it) {
                    val file = File(image)
                    // Takes the text after the last dot, so "/tmp/photo.png" gives "png". With no
                    // dot, lastIndexOf is -1, so the whole path is used, the lookup fails and the
                    // type falls back to image/jpeg; unknown extensions fall back the same way.
                    val extension = image.substring(image.lastIndexOf(".") + 1)
                    val mimeType = mime.getMimeTypeFromExtension(extension) ?: "image/jpeg"
                    val fbody = file.asRequestBody(mimeType.toMediaTypeOrNull())
                    add(MultipartBody.Part.createFormData("images", file.name, fbody))
                }
            }
        }

        // Same service id routing as getCommentList, including the event fallback for a missing or
        // unknown id.
        val call: Call<CommentPostResponse> = when (commentPostRequest.serviceId) {
            "5629c5583949c780667d5c5f" -> {
                App.appComponent.serverAPI.addReservationsComment(commentPostRequest.contentId.orEmpty(), multipart)
            }
            "5b4dbdb17db7d2467366a86f" -> {
                App.appComponent.serverAPI.addEventComment(commentPostRequest.contentId.orEmpty(), multipart)
            }
            "5629c3cc3949c780667d5c5a" -> {
                App.appComponent.serverAPI.addPackageComment(commentPostRequest.contentId.orEmpty(), multipart)
            }
            "5629c4de3949c780667d5c5e" -> {
                App.appResidentComponent.serverResidentAPI.addValetComment(commentPostRequest.contentId, multipart)
            }
            "5a1bd5b322af8403cf6e9250" -> {
                App.appComponent.serverAPI.addAssignmentComment(commentPostRequest.contentId.orEmpty(), multipart)
            }
            "566fdf5d3949c780667d72d5" -> {
                App.appComponent.serverAPI.addTaskComment(commentPostRequest.contentId.orEmpty(), multipart)
            }
            else -> App.appComponent.serverAPI.addEventComment(commentPostRequest.contentId.orEmpty(), multipart)
        }

        // Registered before enqueueing so the call can be cancelled at once; a repeated id
        // replaces the earlier call, which can then no longer be cancelled by id.
        ONGOING_CALL[commentPostRequest.commentPostUniqueId] = call

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<CommentPostResponse> {
            override fun onResponse(response: CommentPostResponse?) {
                if (ONGOING_CALL.containsKey(commentPostRequest.commentPostUniqueId)) {
                    ONGOING_CALL.remove(commentPostRequest.commentPostUniqueId)
                }

                response?.let {
                    // Copies the request's id onto the returned comment so the observer can match
                    // the reply to the comment it posted.
                    it.commentsData?.commentPostUniqueId = commentPostRequest.commentPostUniqueId
                    data.value = it
                } ?: setCommentPostErrorDataValue(commentPostRequest.commentPostUniqueId, data)
            }

            override fun onFailure(
                call: Call<CommentPostResponse?>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                // Every failure is reported with the unique id, so the caller knows which pending
                // comment failed.
                setCommentPostErrorDataValue(commentPostRequest.commentPostUniqueId, data, errorModel?.msg)
            }
        })

        return data
    }

    /**
     * Builds an otherwise empty list response with only errorMessage set; a null msg uses the
     * generic unexpected-error string.
     */
    fun setErrorDataValue(data: MutableLiveData<CommentListResponse>, msg: String? = null) {
        val errorResponse = CommentListResponse()
        errorResponse.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = errorResponse
    }

    fun setCommentPostErrorDataValue(
        commentPostUniqueId: String?,
        data: MutableLiveData<CommentPostResponse>,
        msg: String? = null
    ) {
        val errorResponse = CommentPostResponse()
        // The id is carried on error responses too, matching what a successful post stamps on its
        // comment data.
        errorResponse.commentPostUniqueId = commentPostUniqueId
        errorResponse.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = errorResponse
    }

    /**
     * Cancels and forgets each tagged post; tags with no pending call are skipped without error.
     */
    fun cancelOngoingRequest(tagList: ArrayList<String>) {
        for (tag in tagList) {
            val call = ONGOING_CALL[tag]
            run { call?.cancel() }
            ONGOING_CALL.remove(tag)
        }
    }
}
