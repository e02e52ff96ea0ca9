/*
 * Shows a paged newsfeed list, first filled from the local Realm cache filtered by category and
 * then replaced by pages fetched from the server once the fragment is menu-visible. getList builds
 * a NewsListRequest from the fragment arguments and dataManager and enqueues it. Each response
 * goes through addItemsInList, which converts items into Newsfeed rows in the list shared with the
 * adapter. isServerDataLoaded keeps late cache results from being added after server data has
 * arrived. Opening a row registers a Realm change listener, so edits made in the details screen
 * reach the list through updateOneItem, and a RESULT_OK from details or from a new post triggers a
 * full refresh.
 */
package com.garlero.riseliving.ui.resident.community.newsfeed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.newsfeed.NewsfeedItem
import com.garlero.riseliving.models.staff.NewsListRequest
import com.garlero.riseliving.models.staff.NewsListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.baseLists.BaseListNestedScrollFragment
import com.garlero.riseliving.ui.resident.community.newsfeedDetails.NewsDetailsResidentActivity
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import io.realm.ObjectChangeSet
import io.realm.RealmObject
import io.realm.RealmObjectChangeListener
import io.realm.RealmResults
import kotlinx.android.synthetic.main.fragment_newsfeed.*
import retrofit2.Call
import timber.log.Timber

public class NewsfeedFragment : BaseListNestedScrollFragment(), SwipeRefreshLayout.OnRefreshListener, OnDBDataLoadedListener {

    /**
     * Realm-managed item for the row last opened in details. Its change listener is replaced on
     * each open and removed in onDestroy, and updateOneItem does nothing while this is null.
     */
    private var selectedNews: NewsfeedItem? = null
    /**
     * Read from the "type" argument. Only 1, 2 and 4 select categories in getList and
     * getDBDataFilterIds; any other value leaves the category unset.
     */
    private var newsFeedType = 0
    /**
     * Mirrors setMenuVisibility. onContentLoadStart does nothing unless it is true, so only the
     * visible page fetches from the server.
     */
    private var isMenuItemVisible = false
    /**
     * Set on any non-null server response and checked in onDBDataLoaded, so cache results that
     * arrive after server data are dropped.
     */
    private var isServerDataLoaded = false
    private var categoryIds = ArrayList<Int>()

    companion object {
        // Packs the flags into the arguments bundle under the keys this fragment reads back.
        // isIntermixedFeedWithManagement only has an effect when type is 4.
        fun newInstance(
            type: Int, myPosts: Boolean, myLikes: Boolean, isManagementUpdates: Boolean, isIntermixedFeedWithManagement: Boolean = false
        ): NewsfeedFragment {
            val newsfeedFragment = NewsfeedFragment()
            val args = Bundle()
            args.putBoolean("myPosts", myPosts)
            args.putBoolean("myLikes", myLikes)
            args.putInt("type", type)
            args.putBoolean("isManagementUpdates", isManagementUpdates)
            args.putBoolean("isIntermixedFeedWithManagement", isIntermixedFeedWithManagement)
            newsfeedFragment.arguments = args
            return newsfeedFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // Read here, before the view exists, so initUi's cache query and getList see the type.
        // Missing arguments give 0, which matches no category branch.
        newsFeedType = arguments?.getInt("type", 0) ?: 0

        return inflater.inflate(R.layout.fragment_newsfeed, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reset so that a recreated view accepts cached rows again and refetches the next time it
        // becomes visible.
        isServerDataLoaded = false
        cvMarketplaceNew.setOnClickListener {
            val intent = Intent(activity, NewPostNewsfeed::class.java)
            // Request code 1014; a RESULT_OK result comes back to onActivityResult and refreshes
            // the list.
            startActivityForResult(intent, 1014)
        }

        initUi()

        checkAddNewsFeedOption()

        ViewUtil.loadAvatarImage(dataManager.avatar, dataManager.symbolName, ivAvatar, view.context, progressBarAvatar)

    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaches the Realm listener so updateOneItem is not invoked after the fragment is
        // destroyed.
        selectedNews?.removeAllChangeListeners()
    }

    private fun initUi() {
        refreshLayout.isRefreshing = false
        // The cache is shown only before any page is loaded and only for the general feed. The
        // myPosts and myLikes lists wait for the server.
        if ((numberOfPages == 0)) {

            if (arguments?.getBoolean("myPosts", false) == false) {
                if (arguments?.getBoolean("myLikes", false) == false) getNewsFeedListFromCache()
            }
        }

    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        isMenuItemVisible = menuVisible

        // Starts the server load the first time the page becomes visible. After a successful load,
        // switching back to this page does not reload it.
        if (menuVisible && !isServerDataLoaded) {
            onContentLoadStart()
        }
    }

    override fun getList(page: Int) {

        var newsListRequest = App.appComponent.getNewsListRequest()

        // For page 0 the swipe spinner is shown only if the shimmer placeholder is already hidden,
        // so the very first load shows just the shimmer. Later pages always show the spinner.
        if (page <= 0) {
            if (shimmerViewContainer?.visibility == View.GONE) refreshLayout.isRefreshing = true
        } else refreshLayout.isRefreshing = true

        // Each of these three fields is written only when dataManager has a non-null value;
        // otherwise the request keeps its injected default.
        dataManager.token?.let { newsListRequest.token = it }

        dataManager.propertyId?.let { newsListRequest.property_id = it }

        dataManager.userId?.let { newsListRequest.users_id = it }

        newsListRequest.page_number = page

        // Management updates request user_type_id 2; every other feed requests 3.
        if (arguments?.getBoolean("isManagementUpdates", false) == true) newsListRequest.user_type_id = 2
        else newsListRequest.user_type_id = 3

        arguments?.let { newsListRequest.my_posts = it.getBoolean("myPosts", false) }

        arguments?.let { newsListRequest.myLikes = it.getBoolean("myLikes", false) }

        // The feed type selects the post categories and the service category requested
        when (newsFeedType) {
            1 -> {
                newsListRequest.category = arrayOf(1)
                newsListRequest.services_category_id = "56a9e78bd42aba0fd731b1df"
            }
            2 -> {
                newsListRequest.category = arrayOf(2)
                newsListRequest.services_category_id = "5787386661f925afa18240c4"
            }
            4 -> {
                // The intermixed type-4 feed takes its categories from the locally enabled
                // features (see setNewsCategory). For example, with both features present it sends
                // [1, 2, 4].
                if (arguments?.getBoolean("isIntermixedFeedWithManagement", false) == true) {
                    newsListRequest = setNewsCategory(newsListRequest)
                } else {
                    newsListRequest.category = arrayOf(4)
                }
                newsListRequest.services_category_id = "5787389761f925afa18240c5"
            }
        }

        // When dataManager's user type equals the string "4", the request also asks the server to
        // clear notifications.
        if ((dataManager.getUserType() == 4.toString())) newsListRequest.clearNotification = true

        val call = App.appResidentComponent.getServerResidentAPI().getNews(newsListRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<NewsListResponse> {

            override fun onResponse(response: NewsListResponse?) {

                if (response != null) {
                    // Set before the result code is checked, so even a non-200 response stops
                    // later cache results from being added.
                    isServerDataLoaded = true
                    try {
                        if ((response.result != null) && (response.code == 200)) {

                            // True only for the first page. The list is cleared and the page is
                            // saved to the DB asynchronously, so a refresh replaces the rows
                            // instead of appending; later pages append.
                            val isLoadMorePage = (page == 0)
                            if (isLoadMorePage) {
                                list?.clear()
                                dbHelper.saveArrayToDBAsync(response.result)
                            }

                            val result = response.result
                            result?.let { addItemsInList(it) }

                            // A page with fewer than 10 items stops paging. For example, 7 results
                            // set isLastPage, while exactly 10 allow another request.
                            if ((response.result?.size ?: 0) < 10) {
                                isLastPage = true
                            }


                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        handleError()
                    }
                } else {
                    handleError()
                }
                // Runs for both successful and error responses, hiding the shimmer and the
                // spinner.
                onContentLoadEnd()

                // The view access is wrapped so that a failure touching tvNoResults, for example
                // after the view is gone, is swallowed.
                try {
                    if (list.isNullOrEmpty()) tvNoResults.visible()
                    else tvNoResults.gone()
                } catch (ignore: Exception) {

                }

            }

            // Failure path called by ApiHelper. It ends the loading state, then logs the message
            // and hands off to handleError.
            override fun onFailure(call: Call<NewsListResponse?>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                onContentLoadEnd()
                Timber.d("getList error ${errorModel?.msg}")
                handleError()
            }
        })
    }

    /**
     * The add-post card is visible by default. It is hidden for management updates, myPosts,
     * myLikes and non-residents, and for residents whose property setting has isAllowNewsFeedPost
     * explicitly false. A null setting leaves it visible.
     */
    private fun checkAddNewsFeedOption() {
        try {
            cvMarketplaceNew?.visible()

            if ((arguments?.getBoolean("isManagementUpdates", false) == true) || (arguments?.getBoolean("myPosts", false) == true) || (arguments?.getBoolean("myLikes", false) == true)|| (dataManager.isResident && (dbHelper.getValidateSettingPropertyData()?.isAllowNewsFeedPost == false))) {
                cvMarketplaceNew?.gone()
            }
            if (!dataManager.isResident) cvMarketplaceNew?.gone()

        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }


    /**
     * Converts each NewsfeedItem into a Newsfeed row with viewType 1 and notifies an insert for
     * each row. For cache data (isFromCache) it only hides the shimmer; for server data it calls
     * onContentLoadEnd.
     */
    private fun addItemsInList(items: List<NewsfeedItem>, isFromCache: Boolean = false) {

        items.forEach {
            val newsfeed = Newsfeed("", "", "", "", "", "", "", "", "", 0, "", false, 0, 0, "", "", false, "", "", 0, null)
            newsfeed.viewType = 1
            it.users_id?.firstname?.let { it1 -> newsfeed.firstName = it1 }
            it.users_id?.lastname?.let { it1 -> newsfeed.lastName = it1 }
            try {
                // If date formatting throws, postedOn keeps its empty default and the row is still
                // added.
                newsfeed.postedOn = TimeUtil.getSleekDateFromLists(it.created)
            } catch (ignore: Exception) {
            }
            newsfeed.id = it.id
            it.users_id?.profile_img?.let { it1 -> newsfeed.avatar = it1 }
            newsfeed.title = it.title
            newsfeed.content = it.content
            newsfeed.countLikes = it.likesCount
            it.users_id?.id?.let { it1 -> newsfeed.createdUserId = it1 }
            try {
                newsfeed.symbolsName = it.users_id?.symbolName?.let { it1 -> it1 }.toString()
            } catch (ignore: Exception) {
            }
            it.commentsCount?.let { it1 -> newsfeed.countComments = it1 }
            newsfeed.views = it.views

            newsfeed.category = it.category
            newsfeed.isCtaButton = it.isCtaButton
            it.ctaButtonLabel?.let { it1 -> newsfeed.ctaButtonLabel = it1 }
            it.ctaButtonLink?.let { it1 -> newsfeed.ctaButtonLink = it1 }

            // Only the first image is used. An empty list, a null first entry or a null url leaves
            // image as an empty string.
            it.images?.let { itSet ->

                if (!itSet.isNullOrEmpty()) {
                    itSet[0]?.let {
                        val url = it.url
                        if (url != null) {
                            newsfeed.image = url
                        }
                    }
                }
            }

            newsfeed.pmApprovalStatus = it.pmApprovalStatus

            // Liked state is computed by finding the current dataManager.userId among
            // likeUsersArr; no match leaves isLiked false.
            it.likeUsersArr?.find { itFind ->
                itFind.id == dataManager.userId
            }?.also {
                newsfeed.isLiked = true
            }

            (list as ArrayList<Newsfeed>).add(newsfeed)
            list?.let { itList -> adapter?.notifyItemInserted(itList.size - 1) }

            checkLastPage(items.size)
        }


        if (!isFromCache) onContentLoadEnd() else shimmerViewContainer?.gone()

    }

    /**
     * The list and the adapter share one ArrayList, so every change to list needs a matching
     * notify call. A like tap only calls NewsAPIHelper.updateLikeStatus and does not change the
     * row here.
     */
    override fun initAdapter() {
        list = ArrayList<Newsfeed>()
        adapter = NewsfeedAdapter(requireContext(), list as ArrayList<Newsfeed>, arguments?.getBoolean("isManagementUpdates", false), dbHelper)
        (adapter as? NewsfeedAdapter)?.setListener(object : NewsfeedAdapter.AdapterListener {

                override fun onClick(position: Int) {
                    runDetailsAndSetListenerToChangeItem(position)
                }

                override fun onClickLike(idPost: String, isLiked: Boolean, position: Int) {
                    NewsAPIHelper.updateLikeStatus(idPost, isLiked)
                }

            })
    }

    /**
     * Opens details for a row that is within bounds, but only when checkConnection passes. The
     * previous listener is dropped and one is attached to the Realm item with the same id. If the
     * item is not in Realm, findFirst gives null and no listener is attached, but details still
     * open with request code 1009.
     */
    fun runDetailsAndSetListenerToChangeItem(position: Int) {

        val listSize = list?.size ?: 0

        if ((position >= 0) && (listSize > position)) {
            if (checkConnection(context)) {
                val id = (list as ArrayList<Newsfeed>)[position].id
                selectedNews?.removeAllChangeListeners()
                selectedNews = mRealm.where(NewsfeedItem::class.java)?.equalTo("id", id)?.findFirst()
                selectedNews?.addChangeListener(object : RealmObjectChangeListener<NewsfeedItem> {
                    override fun onChange(item: NewsfeedItem, changeSet: ObjectChangeSet?) {
                        updateOneItem(item)
                    }
                })

                val intent = Intent(view?.context, NewsDetailsResidentActivity::class.java)
                intent.putExtra("service_id", id)
                intent.putExtra("myPosts", arguments?.getBoolean("myPosts"))
                intent.putExtra("myLikes", arguments?.getBoolean("myLikes"))
                startActivityForResult(intent, 1009)
            }
        }
    }

    /**
     * Synchronized on the fragment. It rebuilds the row from the changed Realm item and writes it
     * over the row whose id matches, then notifies that position. Any exception is swallowed,
     * which leaves the old row.
     */
    @Synchronized
    private fun updateOneItem(item: NewsfeedItem) {
        if ((selectedNews != null)) {
            try {
                val newsFeed = Newsfeed("", "", "", "", "", "", "", "", "", 0, "", false, 0, 0, "", "", false, "", "", 0)

                newsFeed.viewType = 1

                item.users_id?.firstname?.let {

                    newsFeed.firstName = it
                }
                item.users_id?.lastname?.let {

                    newsFeed.lastName = it
                }
                newsFeed.postedOn = TimeUtil.getDateFromLists(item.created)

                newsFeed.id = item.id
                item.users_id?.profile_img?.also {
                    newsFeed.avatar = it
                }
                newsFeed.title = item.title
                newsFeed.content = item.content
                newsFeed.countLikes = item.likesCount
                newsFeed.category = item.category
                item.users_id?.id?.let { newsFeed.createdUserId = it }

                try {
                    newsFeed.symbolsName = item.users_id?.symbolName?.let { it } .toString()
                } catch (e: Exception) {
                }
                item.commentsCount?.let { it1 -> newsFeed.countComments = it1 }
                newsFeed.views = item.views

                try {
                    item.images?.also {
                        it[0]?.let {
                            val url = it.url
                            if (url != null) {
                                newsFeed.image = url
                            }
                        }
                    }
                } catch (ignore: Exception) {
                }

                newsFeed.pmApprovalStatus = item.pmApprovalStatus

                // Here the liked state comes from the item's own isLiked, unlike addItemsInList,
                // which searches likeUsersArr.
                newsFeed.isLiked = item.isLiked


                newsFeed.isCtaButton = item.isCtaButton
                item.ctaButtonLabel?.let { it1 -> newsFeed.ctaButtonLabel = it1 }
                item.ctaButtonLink?.let { it1 -> newsFeed.ctaButtonLink = it1 }


                val index = (list as ArrayList<Newsfeed>).indexOfFirst { it.id == item.id }
                val size = if (list != null) list!!.size else 0
                if ((!list.isNullOrEmpty()) && (index >= 0) && (size >= index)) (list as ArrayList<Newsfeed>)[index] = newsFeed

                adapter?.notifyItemChanged(index)
            } catch (ignore: Exception) {

            }
        }
    }

    /**
     * Runs only while the page is visible and its view is attached. Online, it clears the rows,
     * resets paging to 0 and fetches the first page; offline, it just ends the loading state.
     */
    override fun onContentLoadStart() {
        if (isMenuItemVisible) {
            val context = view?.context
            if (context != null) {

                checkAddNewsFeedOption()

                if (checkConnection(context)) {
                    refreshLayout.isRefreshing = true
                    snackbar?.dismiss()
                    list?.clear()
                    adapter?.notifyDataSetChanged()
                    numberOfPages = 0
                    getList(numberOfPages)

                } else onContentLoadEnd()

            }
        }
    }

    /**
     * Asynchronous Realm query by category; results arrive in onDBDataLoaded through this
     * listener.
     */
    private fun getNewsFeedListFromCache() {
        dbHelper.getObjectListByClassAndParameterAsync("category", getDBDataFilterIds(), NewsfeedItem(), this)
    }

    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        if (!isServerDataLoaded && realmObject != null) {
            // Copies the results out of Realm and adds them newest first by created. If the copy
            // is not an ArrayList, or is empty, nothing is added.
            val copiedObjectList = mRealm.copyFromRealm(realmObject)
            (copiedObjectList as? ArrayList<NewsfeedItem>)?.let {
                if (it.size > 0) addItemsInList(it.sortedByDescending { it1 -> it1.created }, true)
            }

        }
    }

    /**
     * Category filter for the cache: type 1 gives [1], type 2 gives [2], and type 4 gives [2, 1,
     * 4] when intermixed or [4] otherwise.
     */
    fun getDBDataFilterIds(): ArrayList<Int> {
        when (newsFeedType) {
            1 -> categoryIds.add(1)
            2 -> categoryIds.add(2)
            4 -> {
                if (arguments?.getBoolean("isIntermixedFeedWithManagement", false) == true) {
                    categoryIds.add(2)
                    categoryIds.add(1)
                    categoryIds.add(4)
                } else {
                    categoryIds.add(4)
                }
            }
        }
        return categoryIds
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        activity?.let {
            if (!it.isFinishing) {
                shimmerViewContainer?.gone()
                refreshLayout?.isRefreshing = false

                // Clearing this makes updateOneItem ignore later Realm changes until another row
                // is opened.
                selectedNews = null
            }
        }
    }


    //SwipeRefreshLayout.OnRefreshListener
    override fun onRefresh() {
        // Resets paging, then reloads through onContentLoadStart, which also clears the list.
        numberOfPages = 0
        onContentLoadStart()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK from details (1009) or from a new post (1014) reloads the feed.
            if ((requestCode == 1009) || (requestCode == 1014)) {
                onRefresh()
            }
        }
    }

    /**
     * Mutates and returns the same request. Category 4 is always included, 1 is added when "news"
     * exists and 2 when "emrgncy" exists. For example, only "news" gives [1, 4] and neither gives
     * [4].
     */
    private fun setNewsCategory(newsListRequest: NewsListRequest): NewsListRequest {

        val isNews = isServiceCategoryEnable("news")
        val isAmenities = isServiceCategoryEnable("emrgncy")

        when {
            ((isNews && isAmenities)) -> newsListRequest.category = arrayOf(1, 2, 4)
            ((!isNews && isAmenities)) -> newsListRequest.category = arrayOf(2, 4)
            ((isNews && !isAmenities)) -> newsListRequest.category = arrayOf(1, 4)
            else -> newsListRequest.category = arrayOf(4)
        }
        return newsListRequest
    }

    private fun isServiceCategoryEnable(serviceSlug: String): Boolean {
        // A service counts as enabled when a feature with this slug is found in the local DB.
        val propertyFeatures = dbHelper.getFeatureBySlugFromDB(serviceSlug)
        return (propertyFeatures != null)
    }

}
