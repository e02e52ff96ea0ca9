/*
 * Shows a paged list of staff polls with pull-to-refresh, first from a locally cached response and
 * then from the server. onViewCreated wires the list, asks the database helper for the cached
 * PollsListResponse and, if the tab is visible, requests page 0; setMenuVisibility does the same
 * when the tab is shown later. Each accepted server page is turned into PollsItem rows by
 * setDataInList and appended to pollsList, which the adapter displays, and the first page also
 * replaces the cache. numberOfPages, loading and isServerDataLoaded are shared by the scroll
 * listener, the network callbacks and refresh, so scrolling asks for a new page only after the
 * previous call has ended.
 */
package com.garlero.riseliving.ui.staff.newsFeedManagementPolls

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnDBObjectLoadListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.PollsListRequest
import com.garlero.riseliving.models.staff.polls.PollsListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.community.newsfeed.NewsfeedAdapter
import com.garlero.riseliving.ui.staff.activityPollDetails.ActivityPoll
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmModel

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_news.view.*

import org.jetbrains.anko.support.v4.startActivity

import retrofit2.Call

import timber.log.Timber

class StaffPollsListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, OnDBObjectLoadListener {

    @Inject
    lateinit var pollsListtRequest: PollsListRequest

    /**
     * Count of server pages accepted since the last refresh; it is also the index of the next page
     * to request, and refresh resets it to 0.
     */
    private var numberOfPages = 0

    /**
     * Once a server page is accepted, late cache results are ignored and showing the tab again
     * does not refetch.
     */
    private var isServerDataLoaded = false

    var adapter: PollsListAdapter? = null

    val pollsList = ArrayList<PollsItem>()

    /**
     * True while no request is running: loadNews clears it and onContentLoadEnd sets it again, so
     * the scroll listener cannot start a second call for the same page.
     */
    private var loading = true

    private var pastVisibleItems = 0

    var visibleItemCount = 0

    var totalItemCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request object is set from the app component before loadNews writes the login values
        // and page number into it.
        pollsListtRequest = App.appComponent.getPollsListRequest()
        initUi()
        // The cache read is asynchronous and may finish after the server call; onDBObjectLoad
        // drops it in that case.
        getDataFromLocalCache()
        if (isMenuVisible && !isServerDataLoaded) loadNews(0)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            // The first page is requested when this tab becomes visible and no server response has
            // been accepted yet, so revisiting a loaded tab does not refetch; a pager shows a tab
            // before its view is made, and onViewCreated asks for it then.
            if (!isServerDataLoaded && view != null) {
                loadNews(0)
            }
        }
    }

    private fun getDataFromLocalCache() {
        dbHelper.getObjectByClassAsync(PollsListResponse(), this)
    }

    override fun onDBObjectLoad(realmModel: RealmModel) {
        val pollsListResponse = realmModel as? PollsListResponse
        // isValid is Realm's check that the object is still usable; a result of another type or a
        // null result is ignored.
        if (!isServerDataLoaded && pollsListResponse != null && pollsListResponse.isValid) {
            setDataInList(pollsListResponse)
            // The shimmer placeholder stays when the cache held no polls, and loadNews(0) then
            // uses it instead of the refresh spinner.
            if (pollsList.size > 0) {
                view?.shimmerViewContainer?.gone()
            }
        }
    }

    /**
     * Uses view!!, so it must run after onCreateView has returned a view, as it does from
     * onViewCreated.
     */
    fun initUi() = with(view!!) {
        refreshLayout.setOnRefreshListener(this@StaffPollsListFragment)
        initAdapter()

        tvListCount.invisible()
    }

    fun initAdapter() = with(view!!) {
        // The adapter stays null if the fragment has no activity, and the later adapter calls are
        // null-safe.
        activity?.let { adapter = PollsListAdapter(pollsList, it) }
        val layoutManager = WrapContentLinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false)

        refreshLayout.setOnRefreshListener(this@StaffPollsListFragment)
        view?.context?.let { refreshLayout.setColorSchemeColors(ContextCompat.getColor(it, R.color.colorAccent)) }
        view!!.rvData.adapter = adapter
        view!!.rvData.layoutManager = layoutManager
        // The list sits inside neested_scroll, and that scroll view's listener below does the
        // paging.
        view!!.rvData.isNestedScrollingEnabled = false
        // The adapter callback and RvItemClickSupport both open ActivityPoll with the poll id as
        // "service_id"; the bounds checks skip positions that no longer exist after the list was
        // cleared.
        adapter?.setListener(object : NewsfeedAdapter.AdapterListener {

            // Likes do nothing in the polls list.
            override fun onClickLike(idPost: String, isLiked: Boolean, position: Int) {
            }

            override fun onClick(position: Int) {
                if (pollsList.size > position && position >= 0) {
                    startActivity<ActivityPoll>("service_id" to pollsList[position].id)
                }
            }
        })

        view?.rvData?.let {
            RvItemClickSupport.addTo(it).setOnItemClickListener(object: RvItemClickSupport.OnItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View?) {
                    try {
                        if (pollsList.size > position && position >= 0) {
                            startActivity<ActivityPoll>("service_id" to pollsList[position].id)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }

        view!!.neested_scroll.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            if(v.getChildAt(v.childCount - 1) != null) {
                // The bottom is reached when scrollY is at least content height minus viewport
                // height; for example, content 2400 and viewport 1600 trigger at scrollY 800, and
                // only while scrolling down.
                if ((scrollY >= (v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight))
                        && scrollY > oldScrollY) {
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                    // For example, 8 children starting at position 12 of 20 items gives 8 + 12 >=
                    // 20, so page numberOfPages is requested, unless a call is still running.
                    if (loading && visibleItemCount + pastVisibleItems >= totalItemCount) {
                        loadNews(numberOfPages)
                    }
                }
            }
        }

        refreshLayout?.isRefreshing = false
    }

    private fun loadNews(page: Int) {
        loading = false
        // For page 0 the spinner is shown only when the shimmer is already gone, which means rows
        // are on screen; while the shimmer shows, it acts as the load indicator. Later pages
        // always show the spinner.
        if (page <= 0) {
            val isAnyDataAvailable = view?.shimmerViewContainer?.getVisibility() == View.GONE
            if (isAnyDataAvailable) {
                view?.refreshLayout?.isRefreshing = true
            }
        } else {
            view?.refreshLayout?.isRefreshing = true
        }

        // Login values are read again on each call, so the request carries the current token,
        // property and user; with no activity the earlier values stay in the request.
        val sharedPreferences: SharedPreferences? = activity?.getSharedPreferences("loginData", Context.MODE_PRIVATE)
        sharedPreferences?.getString("token", "")?.let { pollsListtRequest.token = it }
        sharedPreferences?.getString("property_id", "")?.let { pollsListtRequest.property_id = it }
        sharedPreferences?.getString("users_id", "")?.let { pollsListtRequest.users_id = it }
        pollsListtRequest.page_number = page.toString()
        val userType = App.dataManager?.getUserType()

        // userType is compared as text, so a null user type becomes "null" and does not set
        // clearNotification.
        if(userType.toString() == "4") {
            pollsListtRequest.clearNotification = true
        }

        val call = serverAPI.getPolls(pollsListtRequest)

        // Both callbacks end in onContentLoadEnd, which sets loading again and hides the
        // indicators.
        ApiHelper.enqueueWithRetry(call, object: OnCallbackListener<PollsListResponse> {
            override fun onResponse(body: PollsListResponse?) {
                try {
                    // Only a response with a result and code 200 counts as loaded; any other
                    // response leaves numberOfPages unchanged, so the same page is asked for
                    // again.
                    if (body?.result != null && body.code.equals(200)) {
                        isServerDataLoaded = true

                        // numberOfPages of 0 means this is the first page since the last refresh,
                        // so cached rows are dropped and this page becomes the new cache.
                        if (numberOfPages == 0) {
                            pollsList.clear()
                            dbHelper.saveObjectToDBAsync(body)
                        }
                        if (body?.result == null) {
                            showDialogAlert(
                                getString(R.string.common_unexpected_error),
                                getString(R.string.common_alert)
                            )
                        } else {
                            setDataInList(body)
                        }

                        view?.tvListCount?.text = Utils.getStringLabelWithColon(context, R.string.common_total_records) +
                                " " + body?.list_count
                        view?.tvListCount?.visible()

                        // Counted after the rows are added, so pages are requested as 0, 1, 2 and
                        // so on.
                        numberOfPages++
                    }
                    onContentLoadEnd()

                    // An empty list shows the no-results text, and the adapter is notified so that
                    // no old rows stay on screen.
                    if (pollsList.isEmpty()) {
                        view?.tvNoResults?.visible()
                        adapter?.notifyDataSetChanged()
                    } else {
                        view?.tvNoResults?.gone()
                    }

                    view?.tvListCount?.gone()
                } catch (exp: Exception) {
                }
            }

            override fun onFailure(call: Call<PollsListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                try {
                    onContentLoadEnd()

                    if (pollsList.size == 0) {
                        view?.tvNoResults?.visible()
                    } else {
                        view?.tvNoResults?.gone()
                    }
                    view?.tvListCount?.gone()
                } catch (exp: Exception) {
                }
            }
        })
    }

    /**
     * Appends and never clears; callers clear pollsList first when a page should replace the rows.
     */
    private fun setDataInList(body: PollsListResponse) {
        Timber.d(" setDataInList: body:- $body")

        // Ids of polls listed in count_data, compared one by one with each poll below.
        val unreadNewsIDList = getUnreadNewsIds(body)

        body.result?.forEach { item ->
            item.users_id?.let {
                pollsList.add(PollsItem(it.firstname, it.lastname, TimeUtil.getDateFromLists(item.created), item.pollId, "${it.profile_img}",
                        "", item.question, "", it.colour,
                        it.user_type_id,false,false,0,
                        0,0))
                isNewUnread(unreadNewsIDList, item.pollId)
            }
        }

        adapter?.notifyDataSetChanged()
    }

    /**
     * Pull-to-refresh goes through onContentLoadStart, which resets paging before fetching.
     */
    override fun onRefresh() {
        onContentLoadStart()
    }

    private fun getUnreadNewsIds(body: PollsListResponse?): ArrayList<String> {
        val ids = arrayListOf<String>()
        body?.count_data?.forEach { item ->
            ids.add(item.pollId)
        }
        return ids
    }

    /**
     * Linear scan that returns true if any id equals pollId; a null list or a null id gives false.
     */
    private fun isNewUnread(unreadNewsIDList: ArrayList<String>?, pollId: String?): Boolean {
        if (unreadNewsIDList == null || pollId == null) {
            return false
        }
        var isUnread = false
        unreadNewsIDList.forEach {
            if (it == pollId) {
                isUnread = true
            }
        }
        return isUnread
    }


    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        // Lets the scroll listener request the next page again. The view updates are skipped while
        // the activity is finishing.
        loading = true
        if (activity?.isFinishing == false) {
            view?.shimmerViewContainer?.gone()
            view?.refreshLayout?.isRefreshing = false
        }
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        // When offline, the current rows stay and only the indicators stop. When online, the list
        // is cleared and numberOfPages is reset to 0 before page 0 is fetched, so that response
        // also rewrites the cache.
        if (checkConnection(context)) {
            snackbar?.dismiss()
            pollsList.clear()
            adapter?.notifyDataSetChanged()
            numberOfPages = 0
            loadNews(0)
        } else {
            onContentLoadEnd()
        }
    }

}
