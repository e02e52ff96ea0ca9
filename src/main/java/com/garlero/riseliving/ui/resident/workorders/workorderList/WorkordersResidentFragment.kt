/*
 * Shows a resident's paged list of work orders for one category, filling it first from the local
 * Realm cache and then from the server. A start or a pull to refresh goes through
 * onContentLoadStart: it asks the cache asynchronously, with the answer arriving in
 * onDBDataLoaded, and requests page 0 through getList when the page is visible and online.
 * Scrolling to the bottom of the nested scroll view requests the next page. Server items merge
 * into workordersItems, the list the adapter also reads, and page 0 results are written back to
 * the cache under a category slug.
 */
package com.garlero.riseliving.ui.resident.workorders.workorderList

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isGone
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.NotificationsRequest
import com.garlero.riseliving.models.resident.common.NotificationsResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.workorders.workorderDetails.WorkorderDetailResidentActivity
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmObject
import io.realm.RealmResults

import java.text.SimpleDateFormat

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_services_workorders_resident.*

import org.jetbrains.anko.support.v4.startActivity

import retrofit2.Call

class WorkordersResidentFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    OnDBDataLoadedListener {

    /**
     * Filled from the layout manager on each bottom-of-scroll event and used only for the paging
     * check.
     */
    var totalItemCount: Int = 0
    var visibleItemCount: Int = 0
    @Inject
    lateinit var serverAPIResident: ServerResidentAPI
    /**
     * Zero-based index of the last requested page; 0 marks a fresh load, whose response clears the
     * list before merging.
     */
    private var numberOfPages: Int = 0
    private var notificationsRequest: NotificationsRequest? = null
    /**
     * The adapter holds this same instance, so it is changed in place and never reassigned.
     */
    var workordersItems = ArrayList<NotificationsResidentItem>()
    var adapter: WorkordersResidentAdapter? = null
    /**
     * Position last opened in the detail screen; onResume clears its unread badge.
     */
    private var selectedPos = -1
    private var pastVisiblesItems: Int = 0
    /**
     * True while another page may be requested: a page request sets it false and onContentLoadEnd
     * sets it back to true.
     */
    private var loading = true
    /**
     * Once a server result arrives, later cache results are ignored so they cannot overwrite newer
     * data.
     */
    private var isServerDataLoaded = false
    /**
     * Set by setMenuVisibility; onContentLoadStart only calls the server when this is true.
     */
    private var isVisibleToUser = false

    override fun onViewCreated(
        view: View,
        savedInstanceState:
        Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The @Inject field is filled here by hand from the app component, together with the
        // shared request object.
        serverAPIResident = App.appResidentComponent.getServerResidentAPI()
        notificationsRequest = App.appResidentComponent.getNotificationsRequest()
        refreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                view.context,
                R.color.colorAccent
            )
        )
        refreshLayout.setOnRefreshListener(this)
        initAdapter()
        // Runs after initAdapter because the cache lookup picks its slug from servicesCategoryId,
        // which initAdapter sets.
        onContentLoadStart()
    }

    fun initAdapter() {
        context?.let {
            // If the fragment has no context yet, adapter stays null and the list shows nothing.
            adapter = WorkordersResidentAdapter(it, workordersItems, dbHelper)
        }
        val mLayoutManager =
            WrapContentLinearLayoutManager(activity as Context, RecyclerView.VERTICAL, false)
        rvData?.adapter = adapter
        rvData?.layoutManager = mLayoutManager
        // The list sits inside neested_scroll, so paging is detected on that scroll view rather
        // than on the RecyclerView.
        rvData?.isNestedScrollingEnabled = false

        RvItemClickSupport.addTo(rvData)
            .setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                    // The bounds check skips clicks whose position no longer matches the current
                    // list.
                    if (position >= 0 && position < workordersItems.size) {
                        selectedPos = position
                        startActivity<WorkorderDetailResidentActivity>(
                            "service_id" to workordersItems[position].id.toString()
                        )
                    }
                }
            }
            )

        neested_scroll?.setOnScrollChangeListener { v: NestedScrollView?, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->

            if (v!!.getChildAt(v.childCount - 1) != null) {
                // Fires only when scrolling down at the bottom: with content 3000 px tall in a
                // 1200 px viewport, it fires from scrollY 1800 onward.
                if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight -
                    v.measuredHeight && scrollY > oldScrollY
                ) {
                    visibleItemCount = mLayoutManager.childCount
                    totalItemCount = mLayoutManager.itemCount
                    pastVisiblesItems = (mLayoutManager).findFirstVisibleItemPosition()

                    if (loading) {
                        // Example: 7 attached rows starting at position 3 gives 7 + 3 = 10, so
                        // with 10 items in total the next page is requested.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            numberOfPages++
                            loading = false
                            getList(numberOfPages)
                        }
                    }
                }
            }
        }

        val bundle = arguments
        val type = bundle?.getInt("workorder_type")

        // Type 1 and type 2 choose the category. Any other value, or no arguments, leaves
        // servicesCategoryId as the component supplied it, and then no cache slug matches.
        when (type) {
            1 -> {
                notificationsRequest?.servicesCategoryId = "5629c4a03949c780667d5c5d" //Non-EWO
            }

            2 -> {
                notificationsRequest?.servicesCategoryId = "5629c4763949c780667d5c5c" //EWO
            }
        }
        // The shimmer placeholder stays until onContentLoadEnd runs or cached data arrives.
        shimmerViewContainer?.visible()
    }

    fun getList(page: Int) {
        // A first-page load while the shimmer is showing uses the shimmer as its indicator; every
        // other load shows the refresh spinner.
        if (page > 0 || shimmerViewContainer?.isGone() == true) {
            refreshLayout?.isRefreshing = true
        }
        notificationsRequest?.workOrderStatus = ArrayList()
        // Each request sends status codes 0 through 4 as its filter, replacing the list on the
        // shared request object.
        val workOrderStatusList = ArrayList<Int>()
        workOrderStatusList.add(0)
        workOrderStatusList.add(1)
        workOrderStatusList.add(2)
        workOrderStatusList.add(3)
        workOrderStatusList.add(4)
        notificationsRequest?.workOrderStatus = workOrderStatusList
        // The page index is sent as a string on the same shared request object.
        notificationsRequest?.pageNumber = page.toString()
        val call = serverAPIResident.getServices(
            "Bearer ${App.dataManager?.authToken}",
            notificationsRequest
        )
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<NotificationsResponse> {
            override fun onResponse(notificationsResponse: NotificationsResponse?) {
                // Paging is re-enabled and the indicators are hidden before the response is
                // examined, whatever it holds.
                onContentLoadEnd()
                if (notificationsResponse != null) {
                    // This reads the field at response time, not the page argument of this call.
                    if (numberOfPages == 0) {
                        //reset adapter on pull to refresh
                        workordersItems.clear()
                    }
                    if (notificationsResponse.results != null) {
                        isServerDataLoaded = true
                        val updatedResults = ArrayList<NotificationsResidentItem>()
                        // For each item, the unread count is copied from the countData entry with
                        // the same id, and the created timestamp is parsed to milliseconds.
                        notificationsResponse.results!!.forEach { notificationsResidentItem ->
                            val currentItem = notificationsResidentItem
                            val countObj =
                                notificationsResponse.countData?.firstOrNull { countData -> countData.id == currentItem.id }
                            countObj?.let {
                                currentItem.countUnreadNotifications = it.count
                            }
                            val dateString = notificationsResidentItem.created
                            if (dateString != null) {
                                val simpleDateFormat =
                                    SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                        LocaleHelper.getAppLocale()
                                    )
                                // A timestamp that fails to parse leaves createdMs unchanged.
                                try {
                                    val date = simpleDateFormat.parse(dateString)
                                    if (date != null) {
                                        currentItem.createdMs = date.time
                                    }
                                } catch (e: Exception) {
                                }
                            }
                            if (notificationsRequest?.servicesCategoryId == "5629c4763949c780667d5c5c") {
                                currentItem.catSlug = "ewo"
                            }
                            // Items whose id is already listed are skipped, for example an item
                            // repeated on page 1 after page 0; skipped items are also kept out of
                            // updatedResults.
                            if (!workordersItems.any { item -> item.id == currentItem.id }) {
                                workordersItems.add(currentItem)
                                updatedResults.add(currentItem)
                            }
                        }
                        adapter?.notifyDataSetChanged()

                        // Only page 0 is written to the cache, tagged nwo or ewo to match the
                        // category, and it holds only newly added items.
                        if (numberOfPages == 0) {
                            if (notificationsRequest?.servicesCategoryId == "5629c4a03949c780667d5c5d") {
                                dbHelper?.updateArrayToDBAsync("catSlug", "nwo", updatedResults)
                            } else if (notificationsRequest?.servicesCategoryId == "5629c4763949c780667d5c5c") {
                                dbHelper?.updateArrayToDBAsync("catSlug", "ewo", updatedResults)
                            }
                        }
                    }
                } else {
                    handleError()
                }
                // Toggles the empty-state text against the list count; requireView throws once the
                // view is gone, and the catch covers that case.
                try {
                    if (workordersItems.size == 0) {
                        requireView().findViewById<TextView>(R.id.tvNoResults)?.visible()
                        requireView().findViewById<TextView>(R.id.tvListCount)?.gone()
                    } else {
                        requireView().findViewById<TextView>(R.id.tvNoResults)?.gone()
                        requireView().findViewById<TextView>(R.id.tvListCount)?.visible()
                    }
                } catch (e: Exception) {
                }
            }

            override fun onFailure(
                call: Call<NotificationsResponse>,
                error: ErrorModel,
                isRetryEnabled: Boolean
            ) {
                // On failure, the error is shown, the indicators are reset, and the empty text
                // appears only when nothing is listed.
                displayErrorFromErrorModel(error)
                onContentLoadEnd()
                try {
                    if (workordersItems.size == 0) {
                        requireView().findViewById<TextView>(R.id.tvNoResults)?.visible()
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    override fun onContentLoadStart() {

        // The cache read is issued every time, even offline, so cached items can show without a
        // connection.
        getDataFromLocalCache()

        if (isVisibleToUser && checkConnection(context)) {
            snackbar?.dismiss()
            // Going back to page 0 makes the response clear the list before merging.
            numberOfPages = 0
            getList(numberOfPages)
        } else {
            // When hidden or offline, the indicators are only stopped; no request is made.
            onContentLoadEnd()
        }
    }

    private fun getDataFromLocalCache() {
        // The slug chosen here must match the one getList writes for the same category.
        if (notificationsRequest?.servicesCategoryId == "5629c4a03949c780667d5c5d") {
            dbHelper?.getObjectListByClassAndFieldAsync(
                "catSlug",
                "nwo",
                NotificationsResidentItem(),
                this
            )
        } else if (notificationsRequest?.servicesCategoryId == "5629c4763949c780667d5c5c") {
            dbHelper?.getObjectListByClassAndFieldAsync(
                "catSlug",
                "ewo",
                NotificationsResidentItem(),
                this
            )
        }
    }

    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        if (!isServerDataLoaded) {
            // Cached rows are used only if every row is a NotificationsResidentItem; with 5 rows
            // of which 4 match, all 5 are discarded.
            val results: List<NotificationsResidentItem>? =
                realmObject.filterIsInstance<NotificationsResidentItem>().takeIf { it.size == realmObject.size }
            results?.let {
                workordersItems.clear()
                workordersItems.addAll(it)
                adapter?.notifyDataSetChanged()

                // Cached items replace the shimmer; when online, the spinner shows because a
                // server load may follow.
                if (workordersItems.size > 0) {
                    shimmerViewContainer?.gone()
                    if (checkConnection(context)) {
                        refreshLayout?.isRefreshing = true
                    }
                }
            }
        }
    }

    override fun onContentLoadEnd() {
        loading = true
        activity?.let {
            // The indicators are not touched while the activity is finishing.
            if (!it.isFinishing) {
                refreshLayout?.isRefreshing = false
                shimmerViewContainer?.gone()
            }
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // Acts only the first time the page becomes visible, and loads here only for type 2, whose
        // earlier start ran while it was still hidden.
        if (menuVisible && !isVisibleToUser) {
            isVisibleToUser = true
            val bundle = arguments
            if (bundle != null && bundle.getInt("workorder_type") == 2) {
                onContentLoadStart()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        try {
            val size = workordersItems.size
            // After returning from the detail screen, the opened item's unread badge is cleared
            // locally; the size check covers a list that changed meanwhile.
            if (selectedPos >= 0 && size > selectedPos) {
                if (workordersItems[selectedPos].countUnreadNotifications > 0) {
                    workordersItems[selectedPos].countUnreadNotifications = 0
                    adapter?.notifyItemChanged(selectedPos)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout provides refreshLayout, rvData, neested_scroll and
        // shimmerViewContainer, which the synthetic import reads.
        return inflater.inflate(R.layout.fragment_services_workorders_resident, container, false)
    }
}
