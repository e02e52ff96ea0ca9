/*
 * Shows a paged list of staff work orders for one category, loaded from the server and backed by a
 * local database cache. After the view is created, assignment groups are loaded and then initUi
 * builds the status filters and the adapter and starts the first load through onContentLoadStart.
 * getList builds the query either from the base filters or, once the search dialog has been shown,
 * from the search criteria, and setList merges each response into the shared list and moves
 * numberOfPages forward. Scrolling to the bottom of the nested scroll view requests the next page,
 * while cached rows delivered to onDBDataLoaded fill the list until a later server page arrives.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.app.Activity
import android.content.Intent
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
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.newApi.common.GetServicesStaffResponseNew
import com.garlero.riseliving.models.newApi.common.NewNotificationsStaffItem
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.workordersManager.WorkOrdersStaffFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderNormalDetailStaffActivity
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import io.realm.RealmObject
import io.realm.RealmResults
import kotlinx.android.synthetic.main.fragment_services_workorders_resident.view.*
import org.jetbrains.anko.internals.AnkoInternals
import retrofit2.Call
import timber.log.Timber

/**
 * Acts as the swipe-refresh listener, which reloads from page 1, and as the database listener that
 * receives cached work orders asynchronously.
 */
class WorkordersStaffFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, OnDBDataLoadedListener {
    var call: Call<GetServicesStaffResponseNew>? = null
    /**
     * Disposed before each reload in onContentLoadStart.
     */
    var disposable: Disposable? = null
    /**
     * Set to true when a page after the first arrives; from then on onDBDataLoaded ignores cached
     * rows so they cannot replace pages already fetched from the server.
     */
    private var isServerDataLoaded: Boolean = false
    lateinit var assignedToFragment: AssignedToFragment
    private var adapter: WorkordersStaffAdapter? = null
    /**
     * Backing list shared with the adapter by reference; setList, clearList and onDBDataLoaded
     * change it, and item clicks index into it.
     */
    private val list = ArrayList<NewNotificationsStaffItem>()
    /**
     * Page number sent with the next request. It starts at 1, clearList resets it to 1, and
     * setList increments it after every response whose results are non-null, so the first load
     * sends page=1 and the next scroll sends page=2.
     */
    private var numberOfPages = 1
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    private var pastVisiblesItems: Int = 0
    /**
     * The scroll listener fetches another page only while this is true.
     */
    private var loading = true
    /**
     * A single dialog instance is reused, so the search criteria it holds persist between
     * openings.
     */
    private val searchFragment = SearchCriteriaWorkordersFragment()
    private val createdByFragment = CreatedByFragment()
    private var selectedPos = -1
    /**
     * Status filter tabs; index 0 is always the Open entry, which starts selected.
     */
    var filterList = ArrayList<FilterDateItem>()
    /**
     * Holds WO_EMPTY, WO_ENABLE or WO_DISABLE, as set by setCompletedWorkOrderTab for the normal
     * tab; the next field does the same for the emergency tab.
     */
    var completeTabStatusForNormalWO: String? = "WO_EMPTY"
    var completeTabStatusForEmergencyWO: String? = "WO_EMPTY"
    var currentTabName = ""
    private var workOrdersStaffFragment: WorkOrdersStaffFragment? = null
    var woStatusArray = ArrayList<Int>()

    companion object {
        // workorder_type chooses the category id sent to the server and the itemType tag on cached
        // items; type_wo chooses the assignee filter, where 2 means unassigned work orders.
        fun newInstance(type: Int, typeWO: Int): WorkordersStaffFragment {
            val bundle = Bundle()
            bundle.putInt("workorder_type", type)
            bundle.putInt("type_wo", typeWO)
            val fragment = WorkordersStaffFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_services_workorders_resident, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUi runs whether the assignment groups load or fail, so the list still appears when
        // that call fails; if the fragment has no context, initUi is never called.
        context?.let { BaseServerDataHelper(it).getAssignmentGroups(null, object :
            BaseServerDataHelper.AssignmentGroupsListener {
            override fun onAssignmentGroupsLoaded() {
                initUi(view)
            }

            override fun onAssignmentGroupsFailed() {
                initUi(view)
            }

        }, dataManager) }
    }

    private fun initUi(view: View) {
        // Created here before anything else, because the search callbacks and
        // initInfoForRequestWithSearch read this lateinit field.
        assignedToFragment = AssignedToFragment.newInstance(1, arguments?.getInt("type_wo"), true)
        //init filter
        filterList.add(FilterDateItem(resources.getString(R.string.open), "", true, "WO_OPEN"))
        // The Completed filter is added only when the flag is exactly true; null or false leaves
        // it out.
        if (dataManager.isCompleteWorkOrderEnable != null && dataManager.isCompleteWorkOrderEnable == true) {
            filterList.add(FilterDateItem(resources.getString(R.string.common_completed), "", false, "WO_COMPLETED"))
        }
        filterList.add(FilterDateItem(resources.getString(R.string.closed), "", false, "WO_CLOSED"))
        requireView().refreshLayout.setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorAccent))
        requireView().refreshLayout.setOnRefreshListener(this)
        initAdapter(view)
        // Starts the first load: a server fetch when online, otherwise the cache only.
        onContentLoadStart()
    }

    private fun initAdapter(view: View) {
        // The adapter shares the list, so changes made here followed by notify calls update the
        // rows.
        adapter = WorkordersStaffAdapter(view.context, list, dbHelper)
        val layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().rvData.adapter = adapter
        requireView().rvData.layoutManager = layoutManager
        // The list sits inside a NestedScrollView, whose own scroll listener below decides when to
        // load the next page.
        requireView().rvData.isNestedScrollingEnabled = false
        RvItemClickSupport.addTo(requireView().rvData).setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, itemView: View) {
                val size = list.size
                // Ignores clicks on positions that no longer exist, for example after the list was
                // cleared during a reload.
                if (position >= 0 && size > position) {
                    selectedPos = position
                    try {
                        // Opens the detail screen with request code 1006; onActivityResult reloads
                        // the list when it returns RESULT_OK.
                        startActivityForResult(
                            AnkoInternals.createIntent(
                                requireActivity(),
                                WorkorderNormalDetailStaffActivity::class.java,
                                arrayOf(
                                    "service_id" to list[selectedPos].id.toString(),
                                    "property_id" to list[selectedPos].propertyId.toString()
                                )
                            ), 1006
                        )
                    } catch (exc: Exception) {
                        // Any failure to build or start the intent becomes a toast instead of a
                        // crash.
                        toast(resources.getString(R.string.error_opening_screen))
                    }
                }
            }
        })

        requireView().neested_scroll?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
            ) {
                // The last child of the scroll view is the content whose height decides whether
                // the bottom has been reached.
                if (v?.getChildAt(v.childCount - 1) != null) {
                    // Fires only when scrolling down and reaching the bottom: with content 2000 px
                    // high and a viewport of 800 px, scrollY must be at least 1200 and greater
                    // than the previous scrollY.
                    if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
                        visibleItemCount = layoutManager.childCount
                        totalItemCount = layoutManager.itemCount
                        pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                        if (loading) {
                            // Requests more when the last visible row reaches the item count: 5
                            // rows visible starting at position 15 with 20 items gives 20 >= 20,
                            // so getList runs.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                getList()
                            }
                        }
                    }
                }
            }
        })
        val layout = requireView().shimmerViewContainer
        // The shimmer placeholder stays visible until onContentLoadEnd or a non-empty cache result
        // hides it.
        layout.visible()
    }

    fun showSearchCriteriaDialog(workOrdersStaffFragment: WorkOrdersStaffFragment, currentTabName: String) {
        // Both checks stop the dialog from being shown twice.
        if (searchFragment.isAdded) return
        if (searchFragment.dialog != null && searchFragment.dialog!!.isShowing) return
        this.currentTabName = currentTabName
        this.workOrdersStaffFragment = workOrdersStaffFragment

        searchFragment.setListener(object : SearchCriteriaFragment.SearchFragmentListener {
            override fun onViewCreated() {

            }

            // A new search restarts paging from page 1, updates the Completed tab state, and sends
            // the search query.
            override fun onClickSearch() {
                clearList()
                setCompletedWorkOrderTab()
                getList(initInfoForRequestWithSearch())
            }

            override fun onClickCreatedBy() {
                createdByFragment.setListener(object : CreatedByFragment.Listener {
                    override fun onClickDone() {
                        // Rebuilds the displayed names from scratch, putting " \n " before each
                        // selected creator.
                        searchFragment.staffNameList = ""
                        for (staff in createdByFragment.staffList.filter { it.isSelected }) {
                            searchFragment.staffNameList = searchFragment.staffNameList + " \n " + staff.name
                        }
                        searchFragment.requireView().findViewById<TextView>(R.id.tvCreatedBy).text = searchFragment.staffNameList
                    }

                })
                activity?.supportFragmentManager?.let { createdByFragment.show(it, "search_criteria_search") }
            }

            // Clear-all and reset do the same work: they empty both picker selections and the
            // dialog's checkbox list.
            override fun onClearAll() {
                createdByFragment.clearList()
                assignedToFragment.clearList()
                searchFragment.resetCheckBoxList()
            }

            override fun oClicknReset() {
                createdByFragment.clearList()
                assignedToFragment.clearList()
                searchFragment.resetCheckBoxList()
            }


            override fun onPropertySelected(selectedPropertyIds: ArrayList<String>) {
                super.onPropertySelected(selectedPropertyIds)
                // Limits the assignee choices to the properties picked in the search dialog.
                assignedToFragment.setAssignedToPropertyId(selectedPropertyIds)
            }

            override fun onClickAssignedTo() {

                // The listener is replaced on every tap before the picker is shown; only the first
                // selected entry is later sent in the request.
                assignedToFragment.setListener(object :AssignedToFragment.Listener{
                    override fun onClickDone() {
                        searchFragment.staffNameAssignedList = ""
                        assignedToFragment.selectedStaffOrGroupList?.let {
                            for (staff in it.filter { it.isSelected }) {
                                searchFragment.staffNameAssignedList = "${searchFragment.staffNameAssignedList} \n ${staff.name}"
                            }
                        }
                        searchFragment.requireView().findViewById<TextView>(R.id.tvAssignegTo).text = searchFragment.staffNameAssignedList

                    }

                })

                if (assignedToFragment.isAdded) return
                if (assignedToFragment.dialog != null && assignedToFragment.dialog!!.isShowing) return
                assignedToFragment.show(childFragmentManager, "AssignedToFragment")
            }
        })

        // filterList[0] is the Open filter, so the dialog is told whether Open is the active tab.
        if (filterList[0].isSelected)
            searchFragment.isOpenWO("OPEN")
        else
            searchFragment.isOpenWO("CLOSE")
        activity?.supportFragmentManager?.let { searchFragment.show(it, "search_criteria_search") }
    }

    internal fun clearList() {
        // Resetting the page to 1 makes the next setList replace the list and save to the cache.
        numberOfPages = 1
        list.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * After the search dialog has been shown once, every later page keeps the search parameters;
     * before that, the cache is read and the base query is sent.
     */
    private fun getList() {
        if (searchFragment.isWasShowed) {
            getList(initInfoForRequestWithSearch())
        } else {
            getDataFromLocalCache()
            getList(null)
        }
    }

    internal fun getList(request: RequestHelper?) {
        try {
            // The view can be gone when a callback or scroll triggers this, so the spinner update
            // is guarded.
            requireView().refreshLayout?.isRefreshing = true
        } catch (exc: Exception) {
        }
        val requestHelper = request ?: initBaseInfoForRequest()
        // Assignee filter: type_wo 2 asks for unassigned work orders; super staff (null also
        // passes the != false check) or users with the "wom" feature are limited to their own id
        // only when type_wo is 1; everyone else is always limited to their own id. setList and
        // getDataFromLocalCache repeat this same branch.
        if (arguments != null && arguments!!.getInt("type_wo") == 2) {
            requestHelper.setParam("filters%5Bassigned_to%5D", "unassigned_wo")
        } else if (dataManager.isSuperStaff != false || dbHelper.getFeatureBySlugFromDB("wom") != null) {
            if (arguments != null && arguments!!.getInt("type_wo") == 1)
                requestHelper.setParam("filters%5Bassigned_to%5D", dataManager.userId.toString())
        } else {
            requestHelper.setParam("filters%5Bassigned_to%5D", dataManager.userId.toString())
        }
        val path = requestHelper.url
        val workOrdersSuperStaff = App.appComponent.serverAPI.getWorkOrdersSuperStaff(
            "Bearer " + dataManager.authToken,
            path
        )
        // On success the response is merged and loading ends; on failure handleError runs and an
        // alert appears only if the error carries a message.
        ApiHelper.enqueueWithRetry(workOrdersSuperStaff, object : OnCallbackListener<GetServicesStaffResponseNew> {
            override fun onResponse(response: GetServicesStaffResponseNew?) {
                response?.let { setList(it) }
                onContentLoadEnd()
            }

            override fun onFailure(
                call: Call<GetServicesStaffResponseNew>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                handleError()
                errorModel?.msg?.let { showDialogAlert(it, resources?.getString(R.string.common_alert)) }
            }

        })
    }

    private fun setList(visitorsListResponse: GetServicesStaffResponseNew) {
        // A response without results shows an error alert and leaves the list and page number
        // unchanged.
        if (visitorsListResponse.results == null) {
            showDialogAlert(
                resources.getString(R.string.common_unexpected_error),
                resources.getString(R.string.common_alert)
            )
        } else {
            visitorsListResponse.results?.let {
                // A page 1 response replaces the list; any later page marks server data as loaded
                // so cached results are ignored afterwards.
                if (numberOfPages == 1) {
                    clearList()
                } else {
                    isServerDataLoaded = true
                }
                val dbList = ArrayList<NewNotificationsStaffItem>()
                for (item in it) {
                    // Unread count comes from the matching count entry, if any
                    visitorsListResponse.countData?.firstOrNull { resp -> resp.id == item.id }?.let { countItem ->
                        item.countUnreadNotifications = countItem.count
                    }

                    if (item.created != null) {
                        // createdMs is the sort key when cached rows are shown in onDBDataLoaded.
                        item.createdMs = TimeUtil.getTimeMsFromServerTime(item.created!!)
                    }
                    // The itemType tag must match the key that getDataFromLocalCache and
                    // onDBDataLoaded use to select cached items.
                    item.itemType = "workorder_type" + arguments?.getInt("workorder_type")
                    item.assignedToUserName = getAssignedToBasedOnWorkorder(item)
                    // woType records the same assignee rule as the request, so the cache query can
                    // later find the same items.
                    if (arguments != null && arguments!!.getInt("type_wo") == 2) {
                        item.woType = "unassigned_wo"
                    } else if (dataManager.isSuperStaff != false || dbHelper.getFeatureBySlugFromDB("wom") != null) {
                        if (arguments != null && arguments!!.getInt("type_wo") == 1) {
                            item.woType = dataManager.userId.toString()
                        }
                    } else {
                        item.woType = dataManager.userId.toString()
                    }

                    // On page 1 at most 10 items are shown: with 15 results, the first 10 are
                    // added and the other 5 are only saved to the cache.
                    if (!(numberOfPages == 1 && list.size >= 10)) {
                        // Items whose id is already in the list are skipped, so overlapping pages
                        // do not create duplicate rows.
                        if (!list.any { s -> s.id == item.id }) {
                            list.add(item)
                            adapter?.notifyItemInserted(list.size - 1)
                        }
                    }
                    dbList.add(item)
                }
                // Only page 1 is written to the local database.
                if (numberOfPages == 1) {
                    dbHelper.saveArrayToDBAsync(dbList) //saving data to local database
                }
                numberOfPages++
            }
            try {
                if (list.isEmpty()) {
                    requireView().tvNoResults.visible()
                } else {
                    requireView().tvNoResults.gone()
                }
            } catch (exc: Exception) {
            }
        }
    }

    private fun initBaseInfoForRequest(): RequestHelper {
        // Base query: page number, a fixed category id for workorder_type 1 or 2, each associated
        // property id repeated as filters[property_id][], and status codes from the selected
        // filter.
        val requestHelper = RequestHelper("/api/workorders?")
        requestHelper.setParam("page", numberOfPages)

        var value: String? = null
        when (arguments?.getInt("workorder_type")) {
            // Any other workorder_type sends no category filter.
            1 -> value = "5629c4a03949c780667d5c5d"
            2 -> value = "5629c4763949c780667d5c5c"
        }
        if (value != null) requestHelper.setParam("filters%5Bservices_category_id%5D", value)

        dbHelper.getUserData()?.associatedProperties?.let {
            for (item in it) {
                item.propertyId?.let { item1 -> requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", item1) }
            }
        }

        // Status mapping: Closed sends 3, Open sends 1, 2 and 0, and Completed sends 4;
        // getWoStatusDBFilterList uses the same mapping for the cache.
        for (item in filterList) {
            if (item.isSelected) {
                when (item.filterType) {
                    "WO_CLOSED" ->
                        requestHelper.setParam("filters%5Bwork_order_status%5D%5B%5D", 3)
                    "WO_OPEN" -> {
                        requestHelper.setParam("filters%5Bwork_order_status%5D%5B%5D", 1)
                        requestHelper.setParam("filters%5Bwork_order_status%5D%5B%5D", 2)
                        requestHelper.setParam("filters%5Bwork_order_status%5D%5B%5D", 0)
                    }
                    "WO_COMPLETED" -> requestHelper.setParam("filters%5Bwork_order_status%5D%5B%5D", 4)
                }
            }
        }

        return requestHelper
    }

    /**
     * Uses the assigned user's display name when the user id is non-empty, otherwise the group
     * name followed by the group indicator string when the group id is non-empty, otherwise an
     * empty string.
     */
    private fun getAssignedToBasedOnWorkorder(notificationsStaffItem: NewNotificationsStaffItem): String {
        return when {
            notificationsStaffItem.assignedUser?.id.isNullOrEmpty().not() -> {
                notificationsStaffItem.assignedUser?.userDisplayName!!
            }
            notificationsStaffItem.assignedGroup?.id.isNullOrEmpty().not() -> {
                "${notificationsStaffItem.assignedGroup?.name}${resources?.getString(R.string.group_indicator)}"
            }
            else -> ""
        }

    }

    /**
     * Search query: unlike the base query, it uses only the properties selected in the dialog,
     * takes Open statuses from the dialog's approval filter, and adds unit, service number,
     * creators, assignee and date range when they are set.
     */
    internal fun initInfoForRequestWithSearch(): RequestHelper {
        val requestHelper = RequestHelper("/api/workorders?")
        requestHelper.setParam("page", numberOfPages)


        var value: String? = null
        when (arguments?.getInt("workorder_type")) {
            1 -> value = "5629c4a03949c780667d5c5d"
            2 -> value = "5629c4763949c780667d5c5c"
        }
        if (value != null) requestHelper.setParam("filters%5Bservices_category_id%5D", value)

        for (item in searchFragment.associatedProperties.filter { it.isSelected }) {
            item.propertyId?.let { item1 -> requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", item1) }
        }

        for (item in filterList) {
            if (item.isSelected) {
                when (item.filterType) {
                    "WO_CLOSED" ->
                        requestHelper.setParam("filters%5Bwork_order_status%5D%5B%5D", 3)
                    "WO_OPEN" -> {
                        for (i in searchFragment.approvalStatusFilter) {
                            requestHelper.setParam("filters%5Bwork_order_status%5D%5B%5D", i)
                        }
                        // Status 0 is added only when both status 1 and 2 are selected
                        if (searchFragment.approvalStatusFilter.any { it == 1 } &&
                            searchFragment.approvalStatusFilter.any { it == 2 }) {
                            requestHelper.setParam("filters%5Bwork_order_status%5D%5B%5D", 0)
                        }
                    }
                    "WO_COMPLETED" -> requestHelper.setParam("filters%5Bwork_order_status%5D%5B%5D", 4)
                }

            }
        }

        // Empty text fields are left out of the query rather than sent as empty values.
        if (searchFragment.unitId.isNotEmpty()) requestHelper.setParam("filters%5Bunits_id%5D", searchFragment.unitId)
        if (searchFragment.serviceId.isNotEmpty()) requestHelper.setParam("filters%5Bservice_number%5D", searchFragment.serviceId)

        // Each selected creator is sent as a repeated filters[users_id][] value.
        for (staff in createdByFragment.staffList.filter { it.isSelected }) {
            requestHelper.setParam("filters%5Busers_id%5D%5B%5D", staff.id)
        }

        // Only the first selected assignee is sent: staff go into filters[assigned_to], groups
        // into filters[assigned_to_group].
        assignedToFragment.selectedStaffOrGroupList?.let {
            it.firstOrNull { staff -> staff.isSelected }?.let { staff ->
                if (staff.isStaff) {
                    requestHelper.setParam("filters%5Bassigned_to%5D", staff.id)
                } else requestHelper.setParam("filters%5Bassigned_to_group%5D", staff.id)

            }
        }

        if (searchFragment.startDate.isNotEmpty()) requestHelper.setParam("filters%5Bstartdate%5D", searchFragment.startDate)
        if (searchFragment.endDate.isNotEmpty()) requestHelper.setParam("filters%5Benddate%5D", searchFragment.endDate)
        return requestHelper
    }

    private fun getDataFromLocalCache() {
        // The cache query is keyed by itemType and woType, matching the tags setList puts on
        // items.
        val woTypArray = HashMap<String, String>()
        val itemType = arguments?.getInt("workorder_type")
        val woType = arguments?.getInt("type_wo")
        woTypArray.put("itemType", "workorder_type$itemType")

        if (woType == 2)
            woTypArray.put("woType", "unassigned_wo")
        else if (dataManager.isSuperStaff != false || dbHelper.getFeatureBySlugFromDB("wom") != null) {
            if (arguments != null && arguments!!.getInt("type_wo") == 1)
                woTypArray.put("woType", dataManager.userId.toString())
        } else {
            woTypArray.put("woType", dataManager.userId.toString())
        }
        // Results arrive asynchronously in onDBDataLoaded, filtered by the same status codes as
        // the server query.
        dbHelper.getWOListByClassAndParameterAsync(
            woTypArray,
            getWoStatusDBFilterList(),
            NewNotificationsStaffItem(),
            this
        )
    }

    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        // Cached data is ignored once the server has delivered a page beyond the first.
        if (isServerDataLoaded) return
        val list = realmObject.filterIsInstance<NewNotificationsStaffItem>()
        // The cached rows are used only when every row is a NewNotificationsStaffItem.
        val result = if (list.size == realmObject.size) list else null
        if (result != null) {
            // copyFromRealm returns unmanaged copies, so the rows stay usable in the list apart
            // from the Realm instance.
            val resultFromDB = mRealm.copyFromRealm(result)
            // If the copies are not an ArrayList, the cached result is dropped.
            var resultList = resultFromDB as? ArrayList<NewNotificationsStaffItem>
            if (resultList != null) {
                // Newest first, by the createdMs computed in setList.
                resultList = ArrayList(resultList.sortedByDescending { s -> s.createdMs })
                this.list.clear()
                this.list.addAll(resultList.filter { f -> f.itemType == "workorder_type" + arguments?.getInt("workorder_type") })
                // The placeholder is hidden only when the cache produced rows; otherwise it waits
                // for the server result.
                if (this.list.size > 0) view?.shimmerViewContainer?.gone()
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            Timber.d(javaClass.simpleName + " is NOT on screen")
        } else {
            Timber.d(javaClass.simpleName + " is on screen")
        }
    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        // Online: dismiss the snackbar, reset to page 1 and fetch. Offline: show cached rows and
        // end the loading state.
        if (checkConnection(context)) {
            snackbar?.dismiss()
            clearList()
            disposable?.dispose()
            // getList reads arguments and the view, so it runs only while the fragment is
            // attached.
            if (isAdded) getList()
        } else {
            getDataFromLocalCache()
            onContentLoadEnd()
        }
    }

    override fun onContentLoadEnd() {
        view?.shimmerViewContainer?.gone()
        try {
            // Guarded because the view may already be gone when a late callback arrives.
            requireView().refreshLayout?.isRefreshing = false
        } catch (exc: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 1006 is the detail screen's request code; a result with code 1028 also triggers a
            // full reload.
            if (requestCode == 1006) {
                onContentLoadStart()
            } else if (requestCode == 1028) {
                onContentLoadStart()
            }
        }
    }

    /**
     * Work order status values of the selected filters, used to query the cached work orders
     */
    private fun getWoStatusDBFilterList(): Array<Int> {
        woStatusArray.clear()
        val woStatus = ArrayList<Int>()
        for (item in filterList) {
            if (item.isSelected) {
                when (item.filterType) {
                    "WO_CLOSED" ->
                        woStatus.add(3)
                    "WO_OPEN" -> {
                        // Open covers three status codes, the same ones the base server query
                        // sends.
                        woStatus.add(1)
                        woStatus.add(2)
                        woStatus.add(0)
                    }
                    "WO_COMPLETED" ->
                        woStatus.add(4)
                }
            }
        }
        return woStatus.toTypedArray()
    }

    /**
     * For super staff only, the Completed tab state comes from the properties selected in search:
     * none selected gives WO_EMPTY, any selected property with completion enabled gives WO_ENABLE,
     * otherwise WO_DISABLE; the state is stored for the current tab and passed to the parent
     * fragment.
     */
    internal fun setCompletedWorkOrderTab() {
        if (dataManager.isSuperStaff == true) {
            val isEnabled = searchFragment.associatedProperties.filter { it.isSelected }.any {
                it.property?.isCompleteWorkOrderEnabled ?: false
            }
            // The current tab is identified by comparing its localized name, so a name matching
            // neither normal nor emergency changes nothing.
            if (currentTabName == resources.getString(R.string.normal)) {
                val status =
                    if (searchFragment.associatedProperties.filter { it.isSelected }
                            .isEmpty()) "WO_EMPTY" else
                        if (isEnabled) "WO_ENABLE" else
                            "WO_DISABLE"
                completeTabStatusForNormalWO = status
                workOrdersStaffFragment?.setCompletedWOTab(status)
            } else if (currentTabName == resources.getString(R.string.emergency)) {
                val status =
                    if (searchFragment.associatedProperties.filter { it.isSelected }
                            .isEmpty()) "WO_EMPTY" else
                        if (isEnabled) "WO_ENABLE" else
                            "WO_DISABLE"
                completeTabStatusForEmergencyWO = status
                workOrdersStaffFragment?.setCompletedWOTab(status)
            }

        }
    }

}
