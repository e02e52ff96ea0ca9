/*
 * Shows a paged, pull-to-refresh list of marketplace posts for staff, filling one in-memory list
 * that the adapter renders. On start it asks the server for page 0 and, while the page index is
 * still 0, also reads cached newsfeed items from the local Realm database; cached rows are applied
 * only until a server answer with a result has arrived. Server items and cached items are both
 * converted into Marketplace rows and added to marketplaceItems, and each change is followed by an
 * adapter notify. Scrolling the outer scroll view to its bottom requests the next page, and the
 * loading flag blocks a second request until the first answers. Returning from the details screen
 * with a success result reloads from page 0.
 */
package com.garlero.riseliving.ui.staff.community_staff.marketplace

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.newsfeed.NewsfeedItem
import com.garlero.riseliving.models.staff.NewsListRequest
import com.garlero.riseliving.models.staff.NewsListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.MarketplaceDetailsActivity
import com.garlero.riseliving.ui.resident.community.newsfeed.NewsAPIHelper
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmObject
import io.realm.RealmResults
import javax.inject.Inject
import retrofit2.Call

/**
 * Receives cached rows through onDBDataLoaded and pull-to-refresh through onRefresh; both paths
 * feed marketplaceItems.
 */
class MarketplaceListFragment: BaseFragment(), OnDBDataLoadedListener,
    SwipeRefreshLayout.OnRefreshListener {

    var adapter : MarketplaceAdapter? = null
    /**
     * The same list instance is handed to the adapter in initAdapter, so it is changed in place
     * with clear, add and set rather than reassigned, and each change needs a notify call before
     * the rows redraw.
     */
    var marketplaceItems = arrayListOf<Marketplace>()
    /**
     * Set when a server response with a result arrives; after that, cached rows from
     * onDBDataLoaded are ignored so they do not mix with server rows.
     */
    private var isServerDataLoaded = false
    /**
     * Zero-based index of the last requested page; it grows by one per bottom scroll and is reset
     * to 0 by onRefresh.
     */
    private var numberOfPages = 0
    /**
     * True while no paging request is outstanding; it is cleared just before a next-page request
     * and set back on both response and failure.
     */
    private var loading = true
    private var pastVisibleItems = 0
    var visibleItemCount = 0
    var totalItemCount = 0
    /**
     * Id of the row last opened in the details screen; the update-only branch of getNews and
     * updateOneItem match rows against it.
     */
    var selectedId : String = ""

    /**
     * Reassigned in onViewCreated from the app component, and its fields are rewritten on each
     * getNews call, so any field not set there keeps its earlier value.
     */
    @Inject
    lateinit var newsListRequest : NewsListRequest


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_marketplace, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorAccent))
        view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(this)
        newsListRequest = App.appComponent.newsListRequest
        initAdapter(view)

        gone(view.findViewById<RelativeLayout>(R.id.rlNewMarketplace))
        // The spinner is turned off by the server callbacks, by onRefresh when offline, or by
        // onDBDataLoaded when offline cached rows exist.
        view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        onContentLoadStart()
    }

    /**
     * The server request goes out only when online, and the list is cleared first; the cache read
     * depends only on the page index, so on a first load it runs both online and offline and races
     * the server answer.
     */
    override fun onContentLoadStart() {
        if (checkConnection(context)) {
            loadInfoUser()
            marketplaceItems.clear()
            getNews(numberOfPages, false)
        }
        if(numberOfPages == 0){
            getMarketPlaceListFromCache()
        }
    }

    private fun getMarketPlaceListFromCache() {
        // Asks for cached NewsfeedItem rows whose category matches 3, the same value getNews puts
        // in its category array; results arrive asynchronously in onDBDataLoaded.
        val arrayList = ArrayList<Int>()
        arrayList.add(3)
        dbHelper.getObjectListByClassAndParameterAsync("category", arrayList, NewsfeedItem(), this)
    }

    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        if(!isServerDataLoaded){
            val newsfeedItems = ArrayList(realmObject.filter { it is NewsfeedItem})
            // Only use the cache when every cached object is a newsfeed item
            val list = (newsfeedItems.takeIf { it.size == realmObject.size })

            // copyFromRealm returns detached copies that stay readable apart from the Realm
            // results; when the type check above fails, list is null and nothing is shown.
            val itemsList = list?.let { mRealm.copyFromRealm(it) } as ArrayList<NewsfeedItem>?
            if (itemsList != null) {
                setItemsInList(itemsList)

                adapter?.notifyDataSetChanged()
                // Offline, no server callback will stop the spinner, so it is stopped here once
                // cached rows are on screen.
                if(itemsList.isNotEmpty() && !checkConnection(context)){
                    view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
                }
            }
        }
    }

    fun initAdapter(view: View){
        adapter = MarketplaceAdapter(view.context,  marketplaceItems,  object : OnItemClickListener{
            override fun onClick(position: Int) {
                if (position >= 0 && marketplaceItems.size > position) {

                    try {
                        // The id is kept in selectedId so a later update-only response can find
                        // this row; request code 1012 brings the result back to onActivityResult.
                        selectedId = marketplaceItems[position].id
                    }catch (ex: Exception){}
                    val intent = Intent(context, MarketplaceDetailsActivity::class.java)
                    intent.putExtra("service_id", marketplaceItems[position].id)
                    startActivityForResult(intent, 1012)
                }
            }
        })
        val layoutManager = WrapContentLinearLayoutManager(activity)


        view.findViewById<RecyclerView>(R.id.rvData).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        view.findViewById<RecyclerView>(R.id.rvData).layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.rvData).isNestedScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.rvData).itemAnimator?.changeDuration = 0

        adapter?.setListener(object : MarketplaceAdapter.AdapterListener {
            override fun onClickLike(idPost: String, isLiked: Boolean, position: Int) {
                // Sends the new like state to the server and adjusts the local count at once
                // without waiting for an answer; isLiked is the new state, so a count of 4 becomes
                // 5 on liking and 3 on unliking.
                NewsAPIHelper.updateLikeStatus(idPost, isLiked)

                if(!isLiked) {
                    marketplaceItems[position].countLikes--
                } else {
                    marketplaceItems[position].countLikes++
                }

                adapter?.notifyItemChanged(position)
            }
        })


        // Load the next page once the list is scrolled down to its end
        view.findViewById<NestedScrollView>(R.id.neested_scroll).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The bottom is reached when scrollY is at least the last child's height minus the
                // scroll view's height, for example content 3000 px tall in a 1000 px view
                // triggers at scrollY 2000 or more; scrollY greater than oldScrollY limits this to
                // downward scrolls.
                if (v.getChildAt(v.childCount - 1) != null) {
                    if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
                        visibleItemCount = layoutManager.childCount
                        totalItemCount = layoutManager.itemCount
                        pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                        // loading is false while a page request is running, so scrolls at the
                        // bottom do not request another page until it answers.
                        if (loading) {
                            // Fires when the first visible position plus the count of laid-out
                            // children reaches the item count, for example first visible 0, 10
                            // children and 10 items gives 10 >= 10 and requests page numberOfPages
                            // + 1.
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                numberOfPages += 1
                                loading = false
                                getNews(numberOfPages, true)
                            }
                        }
                    }
                }
            }
        })

    }

    /**
     * Shows the stored avatar, with its symbol name, in the header view; skipped while the
     * fragment has no context.
     */
    fun loadInfoUser() {
        if (context != null) {
            val avatar = dataManager.getAvatar()
            val symbolName = dataManager.getSymbolName()
            ViewUtil.loadAvatarImage(avatar, symbolName, view?.findViewById<CircularImageView>(R.id.ivAvatar), context!!, view?.findViewById<ProgressBar>(R.id.progressBarAvatar))
        }
    }


    /**
     * Fills the shared request, sends it with retry and merges the answer into marketplaceItems:
     * page 0 replaces the list and is cached, isAddMoreItems appends, and any other case only
     * refreshes the row matching selectedId.
     */
    private fun getNews(page: Int, isAddMoreItems: Boolean) {
        // Token, property id and user id are copied only when non-null; a null leaves whatever the
        // shared request already held.
        var token = dataManager.getToken()
        if (token != null) {
            newsListRequest.token = token
        }
        var propertyId = dataManager.getPropertyId()
        if (propertyId != null) {
            newsListRequest.property_id = propertyId
        }

        val userId = dataManager.getUserId()
        if (userId != null) {
            newsListRequest.users_id = userId
        }

        newsListRequest.user_type_id=3
        newsListRequest.category = arrayOf(3)

        newsListRequest.page_number = page
        newsListRequest.my_posts = false
        newsListRequest.services_category_id = "578738bc61f925afa18240c6"

        // clearNotification is only set to true in this file, never back to false.
        if (dataManager.getUserType() == "4") {
            newsListRequest.clearNotification = true
        }

        view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = true

        val getNews = serverAPI.getNews(newsListRequest)


        ApiHelper.enqueueWithRetry(getNews, object:
            OnCallbackListener<NewsListResponse> {
            override fun onResponse(response: NewsListResponse?) {
                try {
                    if(response?.result != null) {
                        isServerDataLoaded = true

                        // Page 0 replaces the list, and its raw items are saved to the database
                        // asynchronously for later cache reads.
                        if (page == 0) {
                            marketplaceItems.clear()
                            dbHelper.saveArrayToDBAsync(response.result)
                        }
                        // Rows are built when the list is empty, which always holds after page 0
                        // because it was just cleared, or when a page is being appended.
                        if(marketplaceItems.isEmpty() || isAddMoreItems){
                            response.result?.forEach { item ->
                                val l = Marketplace("", "", 0.0, "", "", false, 0, "","","",0,"","","")

                                // Each getter is wrapped on its own so a failing field keeps its
                                // constructor default while the row is still added.
                                l.title = item.getTitle()
                                l.userName = item.users_id?.userDisplayName.toString()
                                try {l.content = item.getContent() } catch (ex: Exception){}
                                try {l.id = item.getId() } catch (ex: Exception){}
                                try {l.price = item.getPrice() } catch (ex: Exception){}
                                // The base URL plus first image url is set first; the block below
                                // replaces it with the raw path whenever the first image has a
                                // non-null url.
                                try {l.image = BaseUtil.getBaseUrl(context) + item.images?.get(0)?.url } catch (ex: Exception){}
                                try {l.postedOn  = TimeUtil.getDateFromLists(item.created)} catch (ex: Exception){}
                                item.getCommentsCount()?.let { count ->
                                    l.countComments = count.toInt()
                                }
                                item.likeUsersArr?.let { likeUsers ->
                                    l.countLikes = likeUsers.size
                                }

                                item.users_id?.let { createdUserId->
                                    createdUserId.id?.let {
                                        l.createdUserId = it
                                    }}

                                try { l.views = item.getViews() } catch (ex:Exception){}
                                try { l.symbolsName = item.users_id?.symbolName.toString() } catch (ex: Exception){}
                                item.images?.let { images ->
                                    if(images.isNotEmpty()){
                                        images[0]?.let { img->
                                            img.url?.let { path ->
                                                l.image = path
                                            } } }
                                }
                                try { l.pmApprovalStatus = item.getPmApprovalStatus()}catch (ex:java.lang.Exception){}

                                // Marks the row liked when the current user's id is among the
                                // likers.
                                item.likeUsersArr?.filter { it.id == dataManager.getUserId() }?.let { liked -> if (liked.isNotEmpty()) l.isLiked = true }
                                marketplaceItems.add(l)
                            }
                        }else{
                            // Only the entry whose id equals selectedId is rebuilt through
                            // updateOneItem; other returned items are not added.
                            response.result?.filter { it.getId() == selectedId }?.forEach { item ->
                                updateOneItem(item)
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    // An exception while building rows is printed and the steps below still run,
                    // so the spinner and empty-state text are updated anyway.
                    e.printStackTrace()
                }
                view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
                // Re-enables bottom-scroll paging after the answer, whether or not it held a
                // result.
                loading = true
                try {
                    // The empty-state text reflects the whole list, not only this page.
                    if (marketplaceItems.isEmpty()) {

                        visible(view!!.findViewById<TextView>(R.id.tvNoResults))

                    } else {
                        gone(view!!.findViewById<TextView>(R.id.tvNoResults))
                    }
                } catch (ex: java.lang.Exception) {}

            }
            // Stops the spinner, re-enables bottom-scroll paging and shows the server message as a
            // toast when one is present; the list is left as it was.
            override fun onFailure(call: Call<NewsListResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
                loading = true
                errorModel?.getMsg()?.let {
                    toast(it)
                }
            }

        })
    }

    /**
     * Converts cached items into rows using the same field rules as the server path in getNews and
     * appends them without clearing the list first.
     */
    private fun setItemsInList(itemsList: ArrayList<NewsfeedItem>) {
        itemsList.forEach { item ->
            val l = Marketplace("", "", 0.0, "", "", false, 0, "","","",0,"","","")

            l.title =item.getTitle()
            l.userName = item.users_id?.userDisplayName.toString()
            try {l.content =item.getContent() } catch (ex: Exception){}
            try {l.id =item.getId() } catch (ex: Exception){}
            try {l.price =item.getPrice() } catch (ex: Exception){}
            try {l.image = BaseUtil.getBaseUrl(context) + item.images?.get(0)?.url } catch (ex: Exception){}
            try {l.postedOn  = TimeUtil.getDateFromLists(item.created)} catch (ex: Exception){}
            item.getCommentsCount()?.let { count ->
                l.countComments = count.toInt()
            }
            item.likeUsersArr?.let { likeUsers ->
                l.countLikes = likeUsers.size
            }

            item.users_id?.let { createdUserId->
                createdUserId.id?.let {
                    l.createdUserId = it
                }}

            try { l.views =item.getViews() } catch (ex:Exception){}
            try { l.symbolsName =item.users_id?.symbolName.toString() } catch (ex: Exception){}
            item.images?.let { images ->
                if(images.isNotEmpty()){
                    images[0]?.let { img->
                        img.url?.let { path ->
                            l.image = path
                        } } }
            }
            try { l.pmApprovalStatus = item.getPmApprovalStatus()}catch (ex:java.lang.Exception){}

            // The row is liked when any liker's id equals the current user's id.
            item.likeUsersArr?.let { likeUsers ->
                likeUsers.forEach { likeUser ->
                    if(likeUser.id == dataManager.getUserId()) l.isLiked = true
                } }

            marketplaceItems.add(l)
        }

    }

    /**
     * Builds a fresh row from one server item and puts it in place of each list entry whose id
     * equals selectedId, keeping its position; when none match, the list is unchanged but still
     * redrawn.
     */
    fun updateOneItem(itemResponse: NewsfeedItem)
    {
        // The current user id for the liked check comes from the loginData preferences here rather
        // than from dataManager.
        val sharedPreferences = context?.getSharedPreferences("loginData",Context.MODE_PRIVATE)

        val l = Marketplace("", "", 0.0, "", "", false, 0, "","","",0,"","","")

        l.title = itemResponse.getTitle()
        l.userName = itemResponse.users_id?.userDisplayName.toString()
        try {l.content =itemResponse.getContent() } catch (ex: Exception){}
        try {l.id =itemResponse.getId() } catch (ex: Exception){}
        try {l.price =itemResponse.getPrice() } catch (ex: Exception){}
        try {l.image = BaseUtil.getBaseUrl(context) + itemResponse.images?.get(0)?.url } catch (ex: Exception){}
        try {l.postedOn  = TimeUtil.getDateFromLists(itemResponse.created)} catch (ex: Exception){}
        itemResponse.getCommentsCount()?.let { count ->
            l.countComments = count.toInt()
        }
        itemResponse.likeUsersArr?.let { likeUsers ->
            l.countLikes = likeUsers.size
        }

        itemResponse.users_id?.let { createdUserId->
            createdUserId.id?.let {
                l.createdUserId = it
            }}

        try { l.views =itemResponse.getViews() } catch (ex:Exception){}
        try { l.symbolsName =itemResponse.users_id?.symbolName.toString() } catch (ex: Exception){}
        itemResponse.images?.let { images ->
            if(images.isNotEmpty()){
                images[0]?.let { img->
                    img.url?.let { path ->
                        l.image = path
                    } } }
        }

        itemResponse.likeUsersArr?.filter { it.id == sharedPreferences?.getString("users_id", "") }?.let { liked -> if (liked.isNotEmpty()) l.isLiked = true }

        marketplaceItems.forEachIndexed { index, item ->
            if (item.id == selectedId){
                marketplaceItems[index] = l
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Online, it clears and redraws so old rows vanish, then requests page 0 again; offline, it
     * only stops the spinner and keeps the current rows.
     */
    override fun onRefresh() {
        if (checkConnection(context)) {
            marketplaceItems.clear()
            adapter?.notifyDataSetChanged()
            numberOfPages = 0
            getNews(numberOfPages,false)
        } else {
            view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A success result for request code 1012, used for the details screen opened in
        // initAdapter, or 1013 reloads the list from page 0 through onRefresh.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1012 || requestCode == 1013)) {
            onRefresh()
        }
    }

}
