/*
 * Shows one marketplace listing with its images, price, counts and chat, and lets the author mark
 * it sold, edit it or delete it, while sharing by email is offered too. onCreate wires the
 * dependencies and creates the comment controller, initUi sets listeners and hides the content,
 * and then onContentLoadStart fetches the details, whose response setDetails turns into text and
 * visibility. The like, view and comment counters, the sold flag and authorId are written by
 * setDetails and then read by the like button, the comment listener and the counts line. Sharing
 * runs through a storage permission request, then loading images into urisImages, then building
 * the email intent.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnBitmapLoadListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.newsfeed.NewsfeedItem
import com.garlero.riseliving.models.resident.marketplace.UpdateMatketplaceSoldStatusRequest
import com.garlero.riseliving.models.resident.marketplace.UpdateMatketplaceSoldStatusResponse
import com.garlero.riseliving.models.staff.details.NewsDetailsRequest
import com.garlero.riseliving.models.staff.details.NewsDetailsResponse
import com.garlero.riseliving.models.staff.newsfeed.DeleteNewsRequest
import com.garlero.riseliving.models.staff.newsfeed.DeleteNewsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetFragment
import com.garlero.riseliving.ui.resident.community.newsfeed.NewsAPIHelper
import com.garlero.riseliving.ui.resident.helper.coments.CommentControllerMarketplace
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController
import com.garlero.riseliving.ui.resident.profile.myPosts.MyPostsActivity
import com.garlero.riseliving.ui.staff.community_staff.MainNewsFeedActivity
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.CacheUtils
import com.garlero.riseliving.utils.ImageSliderListAdapter
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_marketplace_details.*

import retrofit2.Call

import timber.log.Timber

/**
 * Request code for the seller chat screen; a RESULT_OK returned under it makes onActivityResult
 * reload the details.
 */
const val GROUP_COMMENT_REQ_CODE = 1001

@Suppress("SENSELESS_COMPARISON")
class MarketplaceDetailsActivity : BaseActivity() {
    companion object {
        const val TAG = "newsDetailsLog"
    }
    /**
     * Becomes true after the first successful details response; onContentLoadStart then leaves the
     * loaded screen alone when offline.
     */
    var isLoaded = false

    @Inject
    lateinit var newsDetailsRequest: NewsDetailsRequest
    /**
     * Keeps the last successful response so marketImages can read the image URLs later, outside
     * the load callback.
     */
    private var newsDetailsResponse: NewsDetailsResponse? = null

    @Inject
    lateinit var serverAPI: ServerAPI
    /**
     * Like state and counters are seeded by setDetails and changed locally by the like button
     * before the server call.
     */
    var isLiked = false
    var countLikes: Int = 0
    var countLViews: Int = 0
    /**
     * Shown comment total: setDetails seeds it from commentsCount and may add or replace it with
     * group sizes, and each new comment adds one.
     */
    var totalComments: Int = 0
    /**
     * Sold state from the last response that carried one; updateSoldStatus sends its inverse.
     */
    private var isSold = false
    val commentList = arrayListOf<Message>()
    val imageList = arrayListOf<Bitmap>()
    /**
     * URIs of local image copies attached to the share email; once it is non-empty, later shares
     * reuse it without loading again.
     */
    var urisImages = arrayListOf<Uri>()
    var commentControllerMarketplace: CommentControllerMarketplace? = null
    @Inject
    lateinit var serverAPIResident: ServerResidentAPI
    /**
     * Author's user id from the response, compared against the current user to choose the seller
     * or buyer layout.
     */
    var authorId = ""
    /**
     * Set when a share is requested; generateEmail runs only while it is true and clears it, and a
     * denied permission clears it as well.
     */
    var isMarketShareClick = false

    /**
     * Runs after onCreate has created commentControllerMarketplace, because the controller is
     * initialised and given its listener here.
     */
    override fun initUi() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        // Reveals the message box, focuses it and forces the soft keyboard up so a buyer can start
        // writing at once.
        btnBuyChat.setOnClickListener {
            commentLayout.visible()
            etComment.requestFocus()
            (applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                0
            )
        }
        initChat("")
        // Toggling sold status is only attempted when a connection is available.
        btnSold.setOnClickListener {
            if (checkConnection()) {
                updateSoldStatus()
            }
        }

        ivOptionMenu.setOnClickListener {
            showOptionBottomSheet()
        }
        // Sharing starts with the storage permission; the flag tells the later steps to finish by
        // building the email.
        ivEmail.setOnClickListener {

            try {
                isMarketShareClick = true
                requestStoragePermission()
            } catch (e: Exception) {

            }

        }

        // Content stays hidden until a successful details response makes getDetails show it.
        neestedScroll.invisible()
        tvStatus.gone()
        tvSold.gone()
        tvSoldView.gone()
        try {
            progressBar.invisible()
        } catch (e: Exception) {

        }

        // Both sheet entries are reset to hidden on each launch because these flags live on the
        // sheet class, not on an instance; setDetails and setLikesCount turn them on for the
        // author.
        BottomSheetFragment.showDeleteButton = (View.GONE)
        BottomSheetFragment.showEditButton = (View.GONE)

        // Hands the controller the views and services it drives, plus the listing id from the
        // launching intent.
        commentControllerMarketplace?.initController(
            progressBar,
            applicationContext,
            neestedScroll,
            intent.getStringExtra("service_id"),
            supportFragmentManager,
            contentResolver,
            etComment,
            ivSend,
            ivCamera,
            window,
            this,rvChat,ivComent
        )
        commentControllerMarketplace?.setListener(object :
            CommentsController.Listener {
            // A fresh InitUiCommentsListener is created for each event to update the counts line.
            override fun onCommentAdded() {
                commentControllerMarketplace?.let { InitUiCommentsListener(it, this@MarketplaceDetailsActivity).onCommentAdded() }
            }
            override fun onCommentItemClickedMark(){
            }
            override fun onCommentItemClicked() {
                // Scrolls the page to the bottom, where the chat area sits.
                neestedScroll.fullScroll(View.FOCUS_DOWN)
            }
            override fun onCommentItemClickedLike(){
            }

            override fun onCommentItemClickedUnLike() {
            }



            // Puts the controller in edit mode, fills the box with the old text and targets the
            // edited comment's id, in that order.
            override fun onCommentItemShowEdit(newsCommentId: String,comments:String ) {
                commentControllerMarketplace?.setStatusEdit()
                showEditText(comments)
                initChat(newsCommentId)
            }

            // Selects the chat that the tapped comment belongs to, then scrolls down to it.
            override fun onCommentItemClickedComment(newsCommentId: String) {
                initChat(newsCommentId)
                neestedScroll.fullScroll(View.FOCUS_DOWN)


            }

        })

        RvItemClickSupport.addTo(rvChat)
            .setOnItemClickListener { recyclerView, position, v ->
                // The seller's rows are the buyers' chats; a buyer's rows are the messages.
                val controller = commentControllerMarketplace
                // A non-empty chatList routes the tap to the chat screen, and an empty list sends
                // it to the controller's photo permission check; with no controller, the tap does
                // nothing.
                if (controller != null && controller.chatList.isNotEmpty()) {
                    InitUiChatClickListener(controller, this).onItemClicked(recyclerView, position, v)
                } else controller?.checkPhotoPermission(this)
            }
    }

    private fun showOptionBottomSheet() {
        // The Edit and Delete entries appear only if the flags set in `setDetails` allow them.
        val bottomSheetFragment = BottomSheetFragment("MARKETPLACE_MORE_ACTION")
        bottomSheetFragment.show(supportFragmentManager, MarketplaceDetailsActivity::class.java.name)
        // OptionBottomSheetListener maps the chosen entry to delete, edit or share.
        bottomSheetFragment.setListener(OptionBottomSheetListener(this))
    }

    /**
     * Clears the share flag first, so a later permission result does not send a second email. With
     * one or more URIs it builds a multi-send intent typed as JPEG images; otherwise it builds a
     * plain-text send.
     */
    private fun generateEmail() {
        isMarketShareClick = false
        val intent = if (urisImages.size > 0) {
            Intent(Intent.ACTION_SEND_MULTIPLE, Uri.fromParts("mailto", "support@mail.example", null)).apply {
                type = "image/jpeg"
            }
        } else {
            Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", "support@mail.example", null)).apply {
                type = "text/*"
            }
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The body joins three labelled lines built from the texts of tvStatus and tvDescription;
        // the subject is the tvStatus text.
        val text =
            Utils.getStringLabelWithColon(
                this,
                R.string.common_title
            ) + " " + tvStatus.text + " \n" +
                    Utils.getStringLabelWithColon(
                        this,
                        R.string.text_label
                    ) + " " + tvDescription.text + " \n" +
                    Utils.getStringLabelWithColon(
                        this,
                        R.string.common_type
                    ) + " " + tvStatus.text
        intent.putExtra(
            Intent.EXTRA_SUBJECT, tvStatus.text
        )
        intent.putExtra(
            Intent.EXTRA_TEXT, text
        )
        // The stream extra is added only when images exist, which matches the multi-send action
        // chosen above.
        if (urisImages.size > 0) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urisImages)
        }
        startActivity(intent)
    }

    /**
     * When online, it loads the details. When offline, it leaves an already loaded screen as it
     * is, and before any load it hides the main layout.
     */
    override fun onContentLoadStart() {
        if (checkConnection()) {
            getDetails(false);
        } else if (isLoaded) {

        } else {
            mainLayout.invisible()

        }

    }

    /**
     * Prefixes each relative path with the base URL and turns the image into a local URI in
     * urisImages. A cached bitmap is used at once, and otherwise a download fills the cache and
     * adds the URI in its callback. An exception or out-of-memory error for one image is
     * swallowed, so the remaining paths are still tried.
     */
    private fun loadImagesForEmail(urls: ArrayList<String>) {
        urls.forEach { relativeUrl ->
            try {

                val img_url = BaseUtil.getBaseUrl(applicationContext) + relativeUrl

                if (CacheUtils.getInstance(applicationContext) != null && CacheUtils.getInstance(
                        applicationContext
                    ).lru.get(img_url) != null
                ) {
                    val b = CacheUtils.getInstance(applicationContext).lru
                        .get(img_url)
                    b?.let {
                        val uri = ViewUtil.getImageUri(
                            applicationContext,
                            it
                        )
                        // A null URI from getImageUri is skipped rather than added.
                        uri?.let { imgUri -> urisImages.add(imgUri) }
                    }
                } else {
                    ImageLoader.loadBitmapWithListener(
                        img_url,
                        resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        true,
                        object : OnBitmapLoadListener {

                            // The bitmap is cached under its full URL, so a later share finds it
                            // in the memory cache without downloading.
                            override fun onBitmapSuccess(b: Bitmap) {
                                val cacheUtils = CacheUtils.getInstance(
                                    applicationContext
                                )
                                cacheUtils!!.lru.put(
                                    img_url,
                                    b
                                )
                                urisImages.add(
                                    ViewUtil.getImageUri(
                                        applicationContext,
                                        b
                                    )
                                )
                            }
                        })
                }

            } catch (e: Exception) {

            } catch (e: OutOfMemoryError) {


            }
        }
    }

    /** The listing changed (push): it loads again. */
    fun updateMarketPlacesFromNotification() = getDetails(false)

    /**
     * Fetches the listing named by the intent's service_id only when the user has access to the
     * news category; otherwise it just hides the progress. A code of 200 shows the content and
     * applies it through setDetails, another code shows the server message, and a failure toasts
     * the error message. isAddedNewPost is only passed through to setDetails.
     */
    fun getDetails(isAddedNewPost: Boolean) {

       if (isServiceCategoryAccess("news")) {
            newsDetailsRequest.newsId = intent.getStringExtra("service_id")
            showProgress()
            val call = serverAPI.getNewsDetails(newsDetailsRequest)
            ApiHelper.enqueueWithRetry(
                call,
                object : OnCallbackListener<NewsDetailsResponse> {
                    override fun onResponse(response: NewsDetailsResponse?) {
                        if (response?.code == 200) {
                            neestedScroll.visible()
                            toolbar.visible()
                            setDetails(response, isAddedNewPost)
                            // isLoaded is set only after setDetails has applied the response.
                            isLoaded = true
                        } else {
                            response?.message?.let {
                                showDialogAlert(
                                    it,
                                    getString(R.string.common_alert)
                                )
                            }
                        }
                        hideProgress()
                    }

                    override fun onFailure(
                        call: Call<NewsDetailsResponse>?,
                        errorModel: ErrorModel?,
                        isRetryOption: Boolean
                    ) {
                        errorModel?.msg?.let {
                            Toast.makeText(
                                this@MarketplaceDetailsActivity,
                                it,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        hideProgress()
                    }
                })
        } else {
            hideProgress()
        }
    }

    /**
     * Applies one details response to the whole screen and to the shared counters. Comparing the
     * current user with the author, and with each comment's user, chooses between the seller
     * layout and the buyer layout. The seller layout shows the buyers' chats and the sold button,
     * and the buyer layout shows the buyer's own messages and the buy button. Later steps let the
     * author and sold checks override the earlier visibility, and the like button and option-sheet
     * flags are set up again on each call.
     */
    fun setDetails(newsDetailsResponse: NewsDetailsResponse, isAddedNewPost: Boolean) {
        this.newsDetailsResponse = newsDetailsResponse
        tvUserName.text = newsDetailsResponse.result?.usersId?.userDisplayName.toString()
        ViewUtil.loadAvatarImage(
            newsDetailsResponse.result?.usersId?.profile_img,
            newsDetailsResponse.result?.usersId?.symbolName,
            ivAvatar,
            applicationContext,
            progressBarAvatar
        )

        tvStatus.text = newsDetailsResponse.result?.title
        tvStatus.setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.grey
            )
        )
        tvTitle.text = newsDetailsResponse.result?.title
        tvDescription.displayExpandableText(newsDetailsResponse.result?.content)
        newsDetailsResponse.result?.created?.let {
            tvDate.text = TimeUtil.getDateFromLists(
                it
            )
        }

        // The price text is "$ " followed by MathUtil's two-place rendering of the value; with no
        // price, the text becomes null.
        var price: String? = null
        newsDetailsResponse.result?.price?.let { s ->

            price = "$ " + MathUtil.roundAndShowDouble(
                s.toDouble(), 2
            )
        }

        tvPrice.text = price
        var images = arrayListOf<String>()
        newsDetailsResponse.result?.images?.forEach {
            images.add(it.url)
        }

        // isSold changes only when the response carries a value. The button then offers the
        // opposite action, for example "mark as available" when the listing is sold.
        if (newsDetailsResponse.result?.isSold != null) {
            newsDetailsResponse.result?.isSold?.let {
                isSold = it
            }
            if (newsDetailsResponse.result?.isSold == true) {
                btnSold.text = getString(R.string.mark_as_available_text)
                btnSold.setBackgroundResource(R.drawable.button_start)
            } else {
                btnSold.text = getString(R.string.mark_as_sold_text)
                btnSold.setBackgroundResource(R.drawable.button_cancel_request)
            }

        }
       // Copies result.id to the top-level id of the response.
       newsDetailsResponse.result?.id?.let {
            newsDetailsResponse.id = it
        }
        newsDetailsResponse.result?.likeUsersArr?.let { countLikes = it.size }
        newsDetailsResponse.result?.views?.let { countLViews = it.toInt() }

        newsDetailsResponse.result?.usersId?.id?.let {
            authorId = it

            // The author's user record is saved to the local database.
            dbHelper.saveObjectToDB(newsDetailsResponse.result?.usersId)
        }

        newsDetailsResponse.result?.likeUsersArr?.let {
            isLiked = it.any { _like -> _like.id == dataManager.getUserId() }
        }
        // The comment total starts from the server's commentsCount; the loop below may add to it
        // or replace it.
        newsDetailsResponse.result?.let { totalComments = it.commentsCount }

        // For the comment owned by the current user, its group comments load as the buyer's chat,
        // the buy button hides, that chat is selected, and the counts line is rewritten.
        newsDetailsResponse.comments?.forEach {
            if (dataManager.getUserId() == it.usersId?.id) {
                dbHelper.saveObjectToDB(it.usersId)

                commentControllerMarketplace?.setMessagesListBuyer(it.groupComments, isAddedNewPost)
                btnBuyChat.gone()
                it.id?.let {it1-> initChat(it1) }
                // When the current user is also the author, every comment's group size is added to
                // the total and views are shown; for example, commentsCount 2 with group sizes 3
                // and 4 gives 9.
                if (dataManager.getUserId() ==newsDetailsResponse.result?.usersId?.id ) {
                   newsDetailsResponse.comments?.forEach { _comment ->
                       if (_comment.groupComments != null) {
                           totalComments = totalComments + _comment.groupComments?.size!!
                       }


                    }
                  tvComentsLikes.text = "${resources.getQuantityString(R.plurals.common_comment_count, totalComments, totalComments)} & " +
                         "${newsDetailsResponse.result?.likeUsersArr?.let {resources.getQuantityString(R.plurals.like_count, it.size, it.size)}} & " +
                          "${newsDetailsResponse.result?.views?.let { v->resources.getQuantityString(R.plurals.view_count, v.toInt(), v.toInt()) }}"
                } else {
                    if (it.groupComments != null) {
                        // Otherwise the total becomes only this comment's group size, for example
                        // 5 whatever commentsCount was.
                        totalComments = it.groupComments?.size!!
                    }
                    tvComentsLikes.text = "${resources.getQuantityString(R.plurals.common_comment_count, totalComments, totalComments)} & " +
                            newsDetailsResponse.result?.likeUsersArr?.let { resources.getQuantityString(R.plurals.like_count, it.size, it.size) }
                }


            }
        }

        // Runs after the loop, so its text replaces whatever the loop wrote, and it enables delete
        // for the author.
        setLikesCount(newsDetailsResponse.result?.usersId?.id)

        newsDetailsResponse.result?.usersId?.id?.let {
            // The role split is skipped entirely when the comments list is null; an empty list
            // still goes through it.
            if(newsDetailsResponse.comments ==null){

            } else if (dataManager.getUserId() == newsDetailsResponse.result?.usersId?.id) {
                // Author branch: the seller chat list is built from all comments, and the slider
                // is created with a false flag.
                btnBuyChat.gone()
                newsDetailsResponse.comments?.let { commentControllerMarketplace?.setMessagesListSeller(it) }
                ImageSliderListAdapter(
                    applicationContext,
                    images,
                    supportFragmentManager,
                    false

                ).apply {
                    vpImages.adapter = this
                    indicator.setIndicatorViewPager(vpImages)
                }


            } else {
                // Any other user gets the buy button and no sold button. With images on a sold
                // listing, the sold label shows and the slider receives the sold flag. Without
                // images on a sold listing, a separate sold view shows instead.
                btnSold.gone()
                tvSold.gone()
                btnBuyChat.visible()
                if (images.isNotEmpty() && isSold) {
                    tvSold.visible()
                    ImageSliderListAdapter(
                        applicationContext,
                        images,
                        supportFragmentManager, isSold
                    ).apply {
                        vpImages.adapter = this
                        indicator.setIndicatorViewPager(vpImages)
                    }
                } else {
                    tvSold.gone()
                    btnSold.gone()
                    if (images.isEmpty() && isSold) {
                        tvSoldView.visible()
                    }
                    ImageSliderListAdapter(
                        applicationContext,
                        images,
                        supportFragmentManager, isSold
                    ).apply {
                        vpImages.adapter = this
                        indicator.setIndicatorViewPager(vpImages)
                    }
                }

            }

            newsDetailsResponse?.comments?.forEach { _comment ->
                if (dataManager.getUserId() == _comment.usersId?.id) {

                   // A user who already has a comment on this listing gets the message box opened.
                   commentLayout.visible()
                }
            }

        }


        newsDetailsResponse.comments?.let {
            it.forEach { _comment ->
                if ( _comment.usersId?.id== dataManager.getUserId() ) {
                    btnBuyChat.gone()
                    // The first comment found for the current user is enough; return@let stops the
                    // scan there.
                    return@let
                }
            }
        }
        // The author never gets the message box or the comment icon, whatever the branches above
        // showed.
        if (dataManager.userIdEqualsCurrentUser(authorId)) {
            commentLayout.gone()
            ivComent.invisible()
        }
        if(images.isEmpty()){
            vpImages.gone()
        } else {
            vpImages.visible()
        }
        // A sold listing closes chat for everyone and overrides the earlier visibility.
        if(isSold){
            btnBuyChat.gone()
            commentLayout.gone()
            ivComent.invisible()
        }

        // Days left equals the keepalive setting minus getDaysAfterDate of the creation date,
        // floored at 0. A setting of 30 with a value of 12 shows "18 Days left", and a value of 40
        // shows "0 Days left". Nothing is written when the setting is null.
        val apiDate = TimeUtil.getDaysAfterDate(newsDetailsResponse.result?.created)

        val marketPlaceSettingDays = dataManager.getMarketplaceKeepalive()
        if(marketPlaceSettingDays!=null) {

            var diff: Int = marketPlaceSettingDays - apiDate
            if (diff >= 0)
                tvDateChat.text = "$diff Days left"
            else tvDateChat.text = "0 Days left"
        }
        newsDetailsResponse.result?.likeUsersArr?.let {
            isLiked = it.any { _like ->
                _like.id == dataManager.getUserId()
            }
        }

        // Check for initial data
        checkLike(isLiked)

        // The listener is re-bound on every load, replacing the previous one. A tap updates the
        // count and the icon immediately and then sends the new state; for example, 4 likes and
        // not liked becomes 5 likes and liked.
        ivLikeEvent.setOnClickListener {
            if (isLiked) {
               countLikes = countLikes- 1
            } else {
                countLikes = countLikes+ 1
            }
            setLikesCount(newsDetailsResponse.result?.usersId?.id)
            isLiked = !isLiked
            checkLike(isLiked)

            NewsAPIHelper.updateLikeStatus(newsDetailsResponse.result?.id.orEmpty(), isLiked)

        }
        // A missing property setting counts as not requiring approval.
        val isSetUpapproveNewsfeed: Boolean = dbHelper.getValidateSettingPropertyData()?.approveNewsfeed?:false
        // For the author, an approval status of 1 shows the pending label and enables edit; edit
        // is also enabled when the property does not require newsfeed approval.
        if(newsDetailsResponse.result?.pmApprovalStatus?.isApproved() == 1&& dataManager.getUserId() == newsDetailsResponse.result?.usersId?.id ) {
            tvPendingApproval.visible()
            BottomSheetFragment.showEditButton = (View.VISIBLE)
        }
        if(dataManager.getUserId() == newsDetailsResponse.result?.usersId?.id &&! isSetUpapproveNewsfeed ) {
            BottomSheetFragment.showEditButton = (View.VISIBLE)
        }
        // Exactly one of the options menu and the email icon is shown, chosen by the sheet's
        // bottomSheetVisibility flag.
        if(BottomSheetFragment.bottomSheetVisibility){
            ivOptionMenu.visibility=View.VISIBLE
            ivEmail.visibility=View.GONE
        }
        else{
            ivOptionMenu.visibility=View.GONE
            ivEmail.visibility=View.VISIBLE
        }


    }

    /**
     * For the author, it enables the delete entry and shows comments, likes and views; for others
     * it shows comments and likes only. A null id changes nothing.
     */
    private fun setLikesCount(userId: String?) {
        userId?.let {
            if (dataManager.getUserId() == it) {
                BottomSheetFragment.showDeleteButton = (View.VISIBLE)
                tvComentsLikes.text = "${
                    resources.getQuantityString(
                        R.plurals.common_comment_count,
                        totalComments,
                        totalComments
                    )
                } & ${resources.getQuantityString(R.plurals.like_count, countLikes, countLikes)} " +
                        "& ${resources.getQuantityString(R.plurals.view_count, countLViews, countLViews)}"
            } else {
                tvComentsLikes.text = "${
                    resources.getQuantityString(
                        R.plurals.common_comment_count,
                        totalComments,
                        totalComments
                    )
                } & ${resources.getQuantityString(R.plurals.like_count, countLikes, countLikes)}"
            }
        }
    }

    /**
     * Shows the text as a snackbar. Two seconds later, if the text is exactly "Post Deleted", the
     * screen is left. Residents return RESULT_OK and go back, while others restart the staff news
     * feed without history, carrying add_new_marketplace.
     */
    override fun showDialogAlert(alertText: String?, title: String) {
        SnackbarUtil.displaySnackbar(
            findViewById<View>(android.R.id.content),
            alertText
        )
        Handler().postDelayed({
            if (alertText == "Post Deleted") {
                Timber.d("alertText $alertText")
                val extras = Bundle()
                extras.putBoolean("add_new_marketplace", true)
                if (dataManager.isResident()){
                    setResult(RESULT_OK);
                    onBackPressed()
                } else {
                    BaseUtil.startActivityWhithoutHistory(
                        applicationContext, MainNewsFeedActivity::class.java,
                        extras
                    )
                }

            }
        }, 2000)
    }

    /**
     * Deletes the listing named by service_id. Once a response arrives, the local copy is removed
     * from the database, and the user either returns to My Posts with the delete flags or goes
     * back with RESULT_OK. A failure only shows the error.
     */
    fun deleteNews() {
        val deleteNewsRequest = DeleteNewsRequest()
        deleteNewsRequest.id = intent.getStringExtra("service_id")
        showProgress()
        val call = serverAPI.deleteNews(deleteNewsRequest)
        ApiHelper.enqueueWithRetry(call,object :OnCallbackListener<DeleteNewsResponse>{
            override fun onResponse(response: DeleteNewsResponse?) {
                hideProgress()
                val bundle = Bundle()
                bundle.putBoolean("is_delete_item", true)
                bundle.putBoolean("add_delete_marketplace", true)

                try {
                    // The myPosts flag from the launching intent is copied into the bundle sent to
                    // My Posts.
                    bundle.putBoolean("myPosts",intent!=null && intent.getBooleanExtra("myPosts", false))
                }catch (e:Exception){}

                dbHelper.removeObjectById(intent.getStringExtra("service_id"), NewsfeedItem())
                if(intent!=null && intent.getBooleanExtra("myPosts", false)){
                    BaseUtil.startActivityForBackToBackBackStack(applicationContext, MyPostsActivity::class.java,bundle)
                }else {
                    setResult(RESULT_OK);
                    onBackPressed()
                }
            }

            override fun onFailure(
                call: Call<DeleteNewsResponse>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })

    }
    private fun checkLike(isLike: Boolean) {
        if (isLike) {
            ivLikeEvent.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_heart_select)
            )
        } else {
            ivLikeEvent.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_heart_unselect)
            )
        }
    }
    /**
     * Sends the inverse of the current sold state, with the user and property ids read from the
     * loginData preferences. After any response it reloads the details so the button and labels
     * follow the server; a failure is only logged.
     */
    private fun updateSoldStatus() {
        progressBar.visible()
        val request = UpdateMatketplaceSoldStatusRequest()
        var sharedpreferences =
            applicationContext?.getSharedPreferences("loginData", 0);
        request.newsId = intent.getStringExtra("service_id")
        request.usersId = sharedpreferences?.getString("users_id", "")
        request.propertyId = sharedpreferences?.getString("property_id", "")
        request.isSold = !isSold

        val call = serverAPIResident.updateMarketplaceSoldStatus(request)
        ApiHelper.enqueueWithRetry(call,object :OnCallbackListener<UpdateMatketplaceSoldStatusResponse?>{
            override fun onResponse(response: UpdateMatketplaceSoldStatusResponse?) {
                try {
                    progressBar.invisible()
                } catch (e: Exception) { }

                getDetails(false)
                if (response?.message != null) {
                    Timber.d("message ${response.message}")
                }
            }

            override fun onFailure(
                call: Call<UpdateMatketplaceSoldStatusResponse?>?,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                try {
                    progressBar.invisible()
                } catch (e: Exception) { }
                Timber.d("message ${errorModel?.msg}")
            }
        })

    }

    /** Opens the message box with a message of the chat, for its edit. */
    fun showEditText(comment: String) {
        commentLayout.visible()
        etComment.setText(comment)
        etComment.requestFocus()
    }

    /**
     * Chooses which chat later sends and edits go to by passing that comment's id to the
     * controller.
     */
    fun initChat(newsCommentId: String) {
        commentControllerMarketplace?.setNewsCommentId(newsCommentId)
    }


    /**
     * Order matters: the API objects and the controller must exist before initUi uses them, and
     * the edited notice and the first load come after.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_marketplace_details)

        // These fields are assigned directly from the app components here, before any use.
        serverAPI = App.appComponent.getServerAPI()
        newsDetailsRequest = App.appComponent.getNewsDetailsRequest()
        serverAPIResident = App.appResidentComponent.getServerResidentAPI()

        commentControllerMarketplace = CommentControllerMarketplace(dbHelper)
        initUi()
        // Coming back from an edit with add_edit_item set shows the edited notice.
        if (intent.getBooleanExtra("add_edit_item", false)) {
            showDialogAlert(
                getString(R.string.market_place_edited),
                getString(R.string.common_alert)
            )
        }
        onContentLoadStart();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A RESULT_OK from the chat screen (1001) or the edit form (1015) reloads the listing and
        // passes RESULT_OK on to this screen's caller; every other result goes to the comment
        // controller.
        if(resultCode == RESULT_OK  &&( requestCode == 1001
                           || requestCode == 1015)){
            setResult(RESULT_OK)
            onContentLoadStart()
    }else{
        commentControllerMarketplace?.activityResult(
            requestCode,
            resultCode,
            data
        );
    }

    }

    override fun onResume() {
        super.onResume()

        // Records a resident or a staff screen view on each resume, then calls checkIsFromPush.
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMarketplaceDetails)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMarketplaceDetails)
        }

        checkIsFromPush()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // Request code 1 is the share storage request: a grant continues to marketImages, and a
        // denial clears the share flag. Any other code belongs to the comment controller.
        if (requestCode == 1) {
            if (grantResults.isNotEmpty()&&grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                marketImages()
            } else isMarketShareClick = false
        } else
            commentControllerMarketplace?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun requestStoragePermission() {
        val arrayPermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Both storage permissions are requested under code 1 only when write access is missing;
        // otherwise sharing continues at once.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        )
            ActivityCompat.requestPermissions(this, arrayPermissions, 1)
        else
            marketImages()

    }

    /**
     * On the first share, it starts loading the listing images and every chat message's images
     * into urisImages, then builds the email if still requested. Later shares reuse the URIs
     * already gathered.
     */
    private fun marketImages() {
        if (urisImages.isEmpty()) {
            if (newsDetailsResponse?.result?.images != null) {
                newsDetailsResponse?.result?.images?.let {
                    var urls = ArrayList<String>()
                    it.forEach { image ->
                        urls.add(image.url)

                    }
                    loadImagesForEmail(urls)
                }
            }
            commentControllerMarketplace?.let {
                // For an empty list, 0..size - 1 is the empty range 0..-1, so the loop body never
                // runs.
                for (i in 0..it.commentList.size - 1) {
                    it.commentList[i].imageList?.let {
                        loadImagesForEmail(it)
                    }
                }
            }
            if (isMarketShareClick) {
                generateEmail()
            }
        } else {
            if (isMarketShareClick) {
                generateEmail()
            }
        }
    }
}
