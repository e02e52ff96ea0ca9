/*
 * Shows a paged comment thread for one content item and lets the user add comments that appear at
 * once and are then sent to the server. The base class drives paging through getListData, and
 * commentListObserver merges each page into commentList, which the adapter displays. An
 * activity-scoped shared view model delivers new text or image posts and reload requests, and it
 * receives the current comment count and an update flag. A locally added comment is matched to its
 * server reply by its unique post id. The reply either replaces the local comment or marks it
 * FAILED so it can be retried. The ids of sent posts are kept so their requests can be cancelled
 * on detach.
 */
package com.garlero.riseliving.ui.common.comments.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.comments.listener.CommentClickListener
import com.garlero.riseliving.ui.common.comments.model.CommentData
import com.garlero.riseliving.ui.common.comments.model.CommentListResponse
import com.garlero.riseliving.ui.common.comments.model.CommentPostRequest
import com.garlero.riseliving.ui.common.comments.model.CommentPostResponse
import com.garlero.riseliving.ui.common.comments.model.CommentsListRequest
import com.garlero.riseliving.ui.common.comments.view.adapter.CommentsListAdapter
import com.garlero.riseliving.ui.common.comments.viewModel.CommentListViewModel
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmList

import java.util.ArrayList

import timber.log.Timber

class CommentsFragment : BaseFragmentWithScrollRecyclerView() {

    companion object {
        /**
         * Packs the ids and display flags into the arguments bundle, which onCreateView reads back
         * using the same keys. The service id key is lowercase, unlike the others, so both places
         * must keep it that way.
         */
        fun newInstance(
            contentId: String,
            serviceId: String,
            isProfileImageRequired: Boolean = true,
            isTimeRequired: Boolean = true,
            isThemeRequired: Boolean = false
        ): CommentsFragment {
            val commentsFragment = CommentsFragment()
            val bundle = Bundle()
            bundle.putString("CONTENT_ID", contentId)
            bundle.putString("service_id", serviceId)
            bundle.putBoolean("IS_COMMENT_PROFILE_IMAGE_REQUIRED", isProfileImageRequired)
            bundle.putBoolean("IS_COMMENT_TIME_REQUIRED", isTimeRequired)
            bundle.putBoolean("IS_THEME_REQUIRED", isThemeRequired)
            commentsFragment.arguments = bundle
            return commentsFragment
        }
    }

    private var contentId: String? = null
    private var serviceId: String? = null
    var commentList = ArrayList<CommentData>()
    private var commentListViewModel: CommentListViewModel? = null
    private var commentSharedViewModel: CommentSharedViewModel? = null
    private val commentPostTagList = ArrayList<String>()
    private val loadingItem = CommentData()
    private var isServerDataLoaded = false
    private var isProfileImageRequired = true
    private var isTimeRequired = true
    private var isThemeRequired = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The list view model is scoped to this fragment, while the shared one is scoped to the
        // activity, so anything else in the same activity can exchange posts, counts and reload
        // signals with it.
        commentListViewModel = ViewModelProvider(this).get(CommentListViewModel::class.java)
        activity?.let {
            commentSharedViewModel = ViewModelProvider(it).get(CommentSharedViewModel::class.java)
        }
        arguments?.let {
            contentId = it.getString("CONTENT_ID")
            serviceId = it.getString("service_id")
            // getBoolean returns false for a missing key, so these flags only keep their field
            // defaults when arguments is null.
            isProfileImageRequired = it.getBoolean("IS_COMMENT_PROFILE_IMAGE_REQUIRED")
            isTimeRequired = it.getBoolean("IS_COMMENT_TIME_REQUIRED")
            isThemeRequired = it.getBoolean("IS_THEME_REQUIRED")
        }
        return inflater.inflate(R.layout.fragment_comments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loadingItem is one shared placeholder object. This flag is what isLoadMoreInProgress and
        // addLoaderInList use to recognise it.
        loadingItem.showLoading = true
        loadCacheData()
        // Every observer is tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again when it is recreated.
        observeOnCommentPost()
        observeOnCommentPostWithImages()
        observeToReloadCommentList()
    }

    override fun onDetach() {
        super.onDetach()
        // Cancels by the unique post ids collected in postComment. Load-page requests are not
        // tagged here.
        commentListViewModel?.cancelRequest(commentPostTagList)
    }

    override fun getDataListSize(): Int {
        return commentList.size
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager {
        return WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    override fun initAdapter() {
        // A fresh list is handed to the adapter. All later changes mutate commentList in place and
        // then notify the adapter.
        commentList = ArrayList()
        recyclerViewAdapter = CommentsListAdapter(
            context,
            commentList,
            childFragmentManager,
            isProfileImageRequired,
            isTimeRequired,
            isThemeRequired,
            commentClickListener
        )
    }

    override fun getListData(page: Int) {
        Timber.d("getListData, page: $page")
        commentListViewModel?.init(getCommentListRequest(page))
        // LiveData accepts the same observer again for the same owner, so calling this for every
        // page does not stack duplicate callbacks.
        commentListViewModel?.commentList?.observe(viewLifecycleOwner, commentListObserver)
    }

    override fun addLoaderInList() {
        // Remove all objects with loader before adding a new one.
        commentList.removeAll { it.showLoading }
        // Together with the removeAll, this keeps at most one loader in the list, always at the
        // end.
        commentList.add(loadingItem)
    }

    override fun isLoadMoreInProgress(): Boolean {
        // True only when the last row is the loader. An empty list gives false.
        var isLoadMoreInProgress = false
        if (commentList.isNotEmpty()) {
            isLoadMoreInProgress = commentList[commentList.size - 1].showLoading
        }
        return isLoadMoreInProgress
    }

    /**
     * Notify adapter and live data about the changed comment
     */
    private fun updateCommentData(position: Int) {
        // Posting to the view queue defers the adapter notification until the RecyclerView is not
        // in the middle of a layout pass.
        recyclerView?.post {
            recyclerViewAdapter?.notifyItemChanged(position)
            commentSharedViewModel?.mutableIsCommentListUpdate?.postValue(true)
            commentSharedViewModel?.mutableCommentCount?.postValue(commentList.size)
        }
    }

    private fun getCommentListRequest(page: Int) : CommentsListRequest {
        val commentListRequest = CommentsListRequest().apply {
            pageNumber = page
            // The qualified this is needed because the apply receiver has its own contentId and
            // serviceId properties.
            this.contentId = this@CommentsFragment.contentId
            this.serviceId = this@CommentsFragment.serviceId
        }
        return commentListRequest
    }

    private val commentListObserver = Observer<CommentListResponse> { commentResponse ->
        Timber.d("commentListObserver, Error: ${commentResponse.errorMessage}, CommentList Size: ${commentResponse?.commentsList?.size}, commentResponse: $commentResponse")
        isServerDataLoaded = true
        removeLoadMoreLoader()
        // Inside this let, commentList is the page just received, while this.commentList is the
        // fragment's displayed list.
        commentResponse?.let {
            val commentList = it.commentsList
            if(it.errorMessage.isNullOrEmpty() && commentList != null){
                // Each server comment with a messageKey gets its text replaced by the localized
                // string built from its dynamic values. An unrecognized key sets the text to null.
                commentList.map { comment ->
                    comment.messageKey?.let {
                        comment.commentMessage = getListItemMessage(
                            it,
                            comment.messageDynamicChars,
                            comment.messageDynamicTranslationList
                        )
                    }
                }

                if(commentList.isEmpty() || commentList.size < 10){
                    isLastPage = true
                }

                isLastPage = true

                // numberOfPages equal to 1 means a first load or a reload. For example, after a
                // reload signal sets it to 1, the old rows are cleared, the new page is appended
                // and the counter becomes 2.
                if (numberOfPages == 1) {
                    this.commentList.clear()
                }
                numberOfPages++
                this.commentList.addAll(commentList)
                // The count includes local comments that are still pending or failed, because they
                // live in the same list.
                commentSharedViewModel?.mutableCommentCount?.postValue(this.commentList.size)
                recyclerViewAdapter?.notifyDataSetChanged()
            } else {
                displayError(it.errorMessage)
            }
        }
    }

    private val commentClickListener = object : CommentClickListener {
        override fun onRetryClick(position: Int) {
            val listSize = commentList.size
            // Retries only for an in-range position and only when checkInternetConnection passes.
            // Otherwise the tap is ignored.
            if (position >= 0 && listSize > position && checkInternetConnection()) {
                val commentData = commentList[position]
                postComment(commentData)
                // The comment is marked PENDING again, so a later FAILED reply from
                // commentPostObserver can find it and flip it back.
                commentData.commentStatus = "PENDING"
                updateCommentData(position)
            }
        }

        // Removes only the local row and updates the count. No server request is made here.
        override fun onDeleteClick(position: Int) {
            val listSize = commentList.size
            if (position >= 0 && listSize > position) {
                commentList.removeAt(position)
                recyclerViewAdapter?.notifyDataSetChanged()
                commentSharedViewModel?.mutableCommentCount?.postValue(commentList.size)
            }
        }
    }

    private fun removeLoadMoreLoader() {
        val listSize = commentList.size
        // Only a loader in the last slot is removed. onContentLoadEnd runs whether or not one was
        // found.
        if (commentList.isNotEmpty() && commentList[listSize - 1].showLoading) {
            commentList.removeAt(listSize - 1)
            recyclerViewAdapter?.notifyDataSetChanged()
        }

        onContentLoadEnd()
    }

    private fun observeOnCommentPost() {
        commentSharedViewModel?.mutableCommentPostLiveData?.observe(viewLifecycleOwner) {
            // A text post arrives with no images. The image observer below passes the opposite
            // combination.
            addNewCommentInThread(it, null)
        }
    }

    private fun observeOnCommentPostWithImages() {
        commentSharedViewModel?.mutableCommentPostMediaLiveData?.observe(viewLifecycleOwner) {
            addNewCommentInThread(null, it)
        }
    }

    private fun observeToReloadCommentList() {
        commentSharedViewModel?.mutableReloadCommentList?.observe(viewLifecycleOwner) {
            numberOfPages = 1
            getListData(numberOfPages)
        }
    }

    /**
     * Adds the comment locally before sending it, so it shows at once. commentPostObserver later
     * swaps in the server copy or marks it FAILED.
     */
    fun addNewCommentInThread(
        commentMessage: String? = null,
        imagesList: ArrayList<String>? = null
    ) {
        Timber.d("postComment, commentMessage: $commentMessage")

        val commentData = CommentData()
        commentData.setNewComment(dataManager, commentMessage, imagesList)
        addCommentIntoLastPosition(commentData)
        recyclerViewAdapter?.notifyDataSetChanged()
        // The scroll is posted so it runs after the adapter has taken in the new row.
        recyclerView?.post {
            recyclerView?.scrollToPosition(commentList.size - 1)
        }
        postComment(commentData)
    }

    private fun postComment(commentData: CommentData) {
        val commentPostRequest = CommentPostRequest()
        commentPostRequest.contentId = contentId
        commentPostRequest.serviceId = serviceId
        commentPostRequest.commentPostData.message = commentData.commentMessage

        // The unique id is what lets commentPostObserver match the reply to this local comment and
        // lets onDetach cancel the request.
        commentData.commentPostUniqueId?.let {
            commentPostRequest.commentPostUniqueId = it
            commentPostTagList.add(it)
        }

        // Image paths are copied into a new list and attached only when there is at least one, so
        // text-only posts leave commentImagesList untouched.
        val temporaryImagePathsList = ArrayList<String>()
        // Check for media files if available
        commentData.commentImagesFilePathsList?.forEach { imagePath ->
            temporaryImagePathsList.add(imagePath)
        }

        if (!temporaryImagePathsList.isNullOrEmpty()) {
            commentPostRequest.commentImagesList = temporaryImagePathsList
        }
        // Make comment post api call
        commentListViewModel?.postComment(commentPostRequest)
        // The observer is attached after the request is made. LiveData still delivers the latest
        // value to a new observer.
        commentListViewModel?.mutableCommentPostLiveData?.observe(
            viewLifecycleOwner,
            commentPostObserver
        )
    }

    private val commentPostObserver =
        Observer<CommentPostResponse> { commentPostResponse ->
            Timber.d("mutableCommentPostLiveData, Error: ${commentPostResponse.errorMessage}, commentPostResponse:  $commentPostResponse")
            commentPostResponse?.apply {
                if (commentsData != null && errorMessage.isNullOrEmpty()) {
                    // On success, the server comment replaces the matching local entry in place.
                    // If no entry matches, it is added at the end.
                    val index = commentList.indexOf(commentsData)
                    if (index >= 0) {
                        commentList[index] = commentsData!!
                        updateCommentData(index)
                    } else {
                        addCommentIntoLastPosition(commentsData)
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // On failure, a fresh CommentData holding only the post's unique id is used
                    // with indexOf, so finding the pending row rests on how CommentData defines
                    // equality.
                    val commentData = CommentData()
                    commentData.commentPostUniqueId = commentPostUniqueId
                    val index = commentList.indexOf(commentData)
                    if (index >= 0) {
                        commentList[index].commentStatus = "FAILED"
                        updateCommentData(index)
                    } else {
                        // An error is shown only when no local row exists to mark as FAILED.
                        displayError(errorMessage)
                    }
                }
            }
        }

    private fun addCommentIntoLastPosition(commentsData: CommentData?) {
        commentsData ?: return
        // With a loader at the end, the comment goes just above it. For example, with five rows
        // where index 4 is the loader, it goes in at 4 and the loader moves to 5. Without a loader
        // it goes in at 5.
        val position = if (isLoadMoreInProgress()) {
            // If load more loader in progress then need to add new comment data above that.
            commentList.size - 1
        } else {
            // Add in last position
            commentList.size
        }
        commentList.add(position, commentsData)
        commentSharedViewModel?.mutableCommentCount?.postValue(commentList.size)
    }

    private fun getListItemMessage(
        messageKey: String,
        messageDynamicChars: RealmList<String>?,
        dynamicTranslationList: RealmList<DynamicTranslation>?
    ): String? {
        // Runs on the dynamic values before they are read into the format arguments below.
        Utils.fetchUpdatedDynamicChars(messageDynamicChars, dynamicTranslationList)
        // Keys are matched after lowercasing them in the app locale. Each key reads a fixed number
        // of values (one, three or four), so messageDynamicChars must hold at least that many. A
        // null context or an unknown key gives null.
        return when (messageKey.lowercase(LocaleHelper.appLocale)) {

            "package_room_update_comment" -> context?.resources?.getString(
                R.string.package_room_update_comment,
                messageDynamicChars?.get(0)
            )

            "package_room_update_message" -> context?.resources?.getString(
                R.string.package_room_update_message,
                messageDynamicChars?.get(0)
            )

            "package_location_update_message" -> context?.resources?.getString(
                R.string.package_location_update_message,
                messageDynamicChars?.get(0),
                messageDynamicChars?.get(1),
                messageDynamicChars?.get(2),
                messageDynamicChars?.get(3)
            )

            "package_create_log_message" -> context?.resources?.getString(
                R.string.package_create_log_message,
                messageDynamicChars?.get(0),
                messageDynamicChars?.get(1),
                messageDynamicChars?.get(2)
            )

            "package_picked_up" -> context?.resources?.getString(
                R.string.package_picked_up,
                messageDynamicChars?.get(0),
                messageDynamicChars?.get(1),
                messageDynamicChars?.get(2),
                messageDynamicChars?.get(3)
            )

            "package_picked_by_staff" -> context?.resources?.getString(
                R.string.package_picked_by_staff,
                messageDynamicChars?.get(0),
                messageDynamicChars?.get(1),
                messageDynamicChars?.get(2),
                messageDynamicChars?.get(3)
            )

            "package_picked_by_resident" -> context?.resources?.getString(
                R.string.package_picked_by_resident,
                messageDynamicChars?.get(0),
                messageDynamicChars?.get(1),
                messageDynamicChars?.get(2)
            )

            "package_not_picked_up" -> context?.resources?.getString(
                R.string.package_not_picked_up,
                messageDynamicChars?.get(0),
                messageDynamicChars?.get(1),
                messageDynamicChars?.get(2)
            )

            else -> null
        }
    }

    private fun loadCacheData() {}
}
