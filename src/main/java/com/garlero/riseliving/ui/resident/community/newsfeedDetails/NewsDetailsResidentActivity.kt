/*
 * Shows one newsfeed post and lets the user like it, comment on it and, as its author, delete it.
 * onCreate reads newsId before initUi, because the comment controller and the Like handler both
 * take it from there; getDetails then loads the post, and runs again after a comment or a push
 * through getNewsDetails. isLiked and countLikes mirror the server after each load and are changed
 * locally by Like, with showLikes drawing them. Activity results and permission answers pass
 * through to commentController.
 */
package com.garlero.riseliving.ui.resident.community.newsfeedDetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.details.NewsDetailsRequest
import com.garlero.riseliving.models.staff.details.NewsDetailsResponse
import com.garlero.riseliving.models.staff.newsfeed.DeleteNewsRequest
import com.garlero.riseliving.models.staff.newsfeed.DeleteNewsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.community.newsfeed.NewsAPIHelper
import com.garlero.riseliving.ui.resident.helper.coments.ComentsControllerNews
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_news_details_resident.*
import retrofit2.Call

/**
 * A newsfeed post (its id in the extra "service_id"): author, date, title, text and picture, its
 * likes (Like turns the user's like over), its comments through [ComentsControllerNews], and Delete
 * for its author. A like, a comment or a delete closes the screen with RESULT_OK later, so that the
 * feed loads again.
 */
@AndroidEntryPoint(BaseActivity::class)
class NewsDetailsResidentActivity : Hilt_NewsDetailsResidentActivity() {

    @Inject
    lateinit var serverAPIResident: ServerResidentAPI

    @Inject
    lateinit var serverAPI: ServerAPI

    @Inject
    lateinit var newsDetailsRequest: NewsDetailsRequest

    private val commentController = ComentsControllerNews()
    /**
     * Null when the intent has no "service_id"; Like then does nothing and the load and delete
     * requests go out with a null id.
     */
    private var newsId: String? = null
    /**
     * Local copy of the user's like state and count: set from likeUsersArr on every load, flipped
     * by Like in between.
     */
    private var isLiked = false
    private var countLikes = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_details_resident)
        newsId = intent.getStringExtra("service_id")
        initUi()
        getDetails(false)
    }

    override fun initUi() {
        ivBack.setOnClickListener { onBackPressed() }
        commentController.initController(
            progressBar, applicationContext, neestedScroll, newsId, supportFragmentManager, contentResolver,
            etComment, ivSend, ivCamera, window, this, rvChat, ivComent
        )
        commentController.setListener(object : CommentsController.Listener {
            override fun onCommentAdded() {
                // RESULT_OK is set before the reload, so the feed reloads on return even if this
                // reload fails.
                setResult(Activity.RESULT_OK)
                // true passes on to setMessageList as isAddedNewPost, telling the controller that
                // this load follows a new comment.
                getDetails(true)
            }
        })
        tvLike.setOnClickListener {
            val id = newsId ?: return@setOnClickListener
            // The change is shown at once and sent without waiting: updateLikeStatus gets no
            // callback here, so a failed request leaves the screen showing the new state until the
            // next load.
            isLiked = !isLiked
            countLikes += if (isLiked) 1 else -1
            showLikes()
            setResult(Activity.RESULT_OK)
            NewsAPIHelper.updateLikeStatus(id, isLiked)
        }
        btnDelete.setOnClickListener { deletePost() }
    }

    /** The post changed (push): it loads again. */
    fun getNewsDetails() = getDetails(false)

    /**
     * Without a connection it returns before showing progress and leaves the screen as it was. The
     * injected request object is reused, its fields refreshed on each call.
     */
    fun getDetails(isAddedNewPost: Boolean) {
        if (!checkConnection()) return
        progressBar.visible()
        newsDetailsRequest.token = dataManager.token
        newsDetailsRequest.newsId = newsId
        newsDetailsRequest.propertyId = dataManager.propertyId
        newsDetailsRequest.usersId = dataManager.userId
        ApiHelper.enqueueWithRetry(serverAPI.getNewsDetails(newsDetailsRequest), object : OnCallbackListener<NewsDetailsResponse> {
            override fun onResponse(response: NewsDetailsResponse?) {
                progressBar?.invisible()
                // A null response or result only hides the progress; the rest of the screen keeps
                // its old values.
                val result = response?.result ?: return
                tvName.text = "${result.usersId?.firstname.orEmpty()} ${result.usersId?.lastname.orEmpty()}".trim()
                tvDate.text = TimeUtil.getSleekDateFromLists(result.created)
                tvTitle.text = result.title
                tvContent.text = result.content
                val image = result.images?.firstOrNull()?.url
                if (image.isNullOrEmpty()) ivImage.gone() else {
                    ivImage.visible()
                    ImageLoader.loadImage(ivImage, BaseUtil.getBaseUrl(this@NewsDetailsResidentActivity) + image)
                }
                // The user liked the post when their id is among likeUsersArr; the count is that
                // list's size. Example: three like users, one with the user's id, gives liked and
                // 3; a null list gives not liked and 0.
                isLiked = result.likeUsersArr?.any { it.id == dataManager.userId } == true
                countLikes = result.likeUsersArr?.size ?: 0
                showLikes()
                tvComments.text = getString(R.string.community_comments, response.comments?.size ?: 0)
                // Delete shows only when the post's author id equals the user's id; a missing
                // author hides it.
                if (result.usersId?.id == dataManager.userId) btnDelete.visible() else btnDelete.gone()
                commentController.setMessageList(response, isAddedNewPost)
            }

            override fun onFailure(call: Call<NewsDetailsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                progressBar?.invisible()
                showSnackBarMessage(errorModel?.msg)
            }
        })
    }

    private fun showLikes() {
        tvLike.text = getString(if (isLiked) R.string.community_unlike else R.string.community_like)
        tvLikes.text = getString(R.string.community_likes, countLikes)
    }

    /**
     * On success the screen closes with RESULT_OK; on failure it stays open with the message in a
     * snackbar.
     */
    private fun deletePost() {
        if (!checkConnection()) return
        val request = DeleteNewsRequest()
        request.id = newsId
        showProgress()
        ApiHelper.enqueueWithRetry(serverAPI.deleteNews(request), object : OnCallbackListener<DeleteNewsResponse> {
            override fun onResponse(response: DeleteNewsResponse?) {
                hideProgress()
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailure(call: Call<DeleteNewsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                showSnackBarMessage(errorModel?.msg)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after super so commentController can act on results of what it started from
        // this screen.
        commentController.activityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission answers go to the controller the same way as activity results.
        commentController.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
