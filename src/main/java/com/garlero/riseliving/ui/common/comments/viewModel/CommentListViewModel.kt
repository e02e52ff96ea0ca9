/*
 * Each init or postComment call takes a new LiveData from CommentRepository and links it into the
 * matching long-lived mediator, so screen observers never need to resubscribe. cancelRequest only
 * hands the tags on to the repository.
 */
package com.garlero.riseliving.ui.common.comments.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.ui.common.comments.model.CommentListResponse
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest
import com.garlero.riseliving.ui.common.comments.model.CommentPostResponse
import com.garlero.riseliving.ui.common.comments.model.CommentsListRequest
import com.garlero.riseliving.ui.common.comments.repository.CommentRepository

/**
 * Keeps one LiveData for the list and one for posts, so a screen observes each once; every
 * request's single result is passed on to it.
 */
class CommentListViewModel : ViewModel() {

    val commentList = MediatorLiveData<CommentListResponse>()

    val mutableCommentPostLiveData = MediatorLiveData<CommentPostResponse>()

    fun init(commentsListRequest: CommentsListRequest) {
        forwardOnce(CommentRepository.getCommentList(commentsListRequest), commentList)
    }

    fun postComment(commentPostRequest: CommentPostRequest) {
        forwardOnce(CommentRepository.postComment(commentPostRequest), mutableCommentPostLiveData)
    }

    fun cancelRequest(tagList: ArrayList<String>) {
        CommentRepository.cancelOngoingRequest(tagList)
    }

    private fun <T> forwardOnce(source: LiveData<T>, target: MediatorLiveData<T>) {
        // The source is detached before its first value is published, so later values from it are
        // ignored. A source that never emits stays attached, and the mediator listens to its
        // sources only while it has an active observer.
        target.addSource(source) { value ->
            target.removeSource(source)
            target.value = value
        }
    }
}
