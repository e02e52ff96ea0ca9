/*
 * Shows a paged, pull-to-refresh list of valet notifications for staff, loads pages through
 * BaseStaffListsPresenter and opens a detail screen when a row is tapped. Each full reload goes
 * through onContentLoadStart, which clears the list and the page counter and then calls getList.
 * The presenter answers through showList, which localizes each item's message, appends it and
 * advances numberOfPages. The search dialog and the staff picker are single fragment instances,
 * and searchDate copies their current state into a new SearchData on each request. The adapter
 * shows this activity's own list instance, so every change to it is followed by a notify call.
 */
package com.garlero.riseliving.ui.staff.valetList

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListContract
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListsPresenter
import com.garlero.riseliving.ui.base.baseLists.staff.SearchData
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.valetDetails.ValetDetailsActivity
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

import io.realm.RealmList

import kotlinx.android.synthetic.main.activity_valet_list.*

import org.jetbrains.anko.startActivityForResult

import timber.log.Timber

class ValetListActivity : BaseActivityToolbarWithBackground(), BaseStaffListContract.View, SwipeRefreshLayout.OnRefreshListener {

    private var mPresenter: BaseStaffListsPresenter? = null
    /**
     * The adapter is built over this same instance, so it must be changed in place and never
     * reassigned.
     */
    private var list = arrayListOf<NotificationsStaffItem>()
    private var adapter: ValetListAdapter? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * Counts the non-empty pages received since the last clearList and is sent as the page index
     * of the next request, so the first request asks for page 0.
     */
    internal var numberOfPages = 0
    /**
     * Kept for the life of the activity, so search choices stay in place between openings of the
     * dialog.
     */
    val searchFragment = SearchCriteriaStaffValetFragment()
    val createdByFragment = CreatedByFragment()

    /**
     * Row last opened from the list, or -1 after clearList, so onResume only touches a row that
     * still belongs to the current list.
     */
    private var selectedPos = -1


    override fun onResume() {
        super.onResume()
        // On return from the detail screen, the opened row's unread count is cleared locally. For
        // example, tapping position 3 with 2 unread sets that count to 0 and redraws only row 3.
        // The size check covers a list that was reloaded and is now shorter.
        if (selectedPos >= 0 && list.size > selectedPos &&
            list[selectedPos].countUnreadNotifications > 0
        ) {
            list[selectedPos].countUnreadNotifications = 0
            adapter?.notifyItemChanged(selectedPos)
        }
        sendFirebaseAnalyticsScreenView(analyticsNames.staffValet)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valet_list)
        mPresenter =
            BaseStaffListsPresenter(
                "5629c38a3949c780667d5c59",
                dbHelper,
                mRealm,
                dataManager
            )
        // The view is attached before viewIsReady, so the presenter can call back into this
        // activity.
        mPresenter?.attachView(this)
        mPresenter?.viewIsReady()
        // initUi runs before onContentLoadStart because the load clears and notifies the adapter
        // and drives refreshLayout, both set up there.
        initUi()
        onContentLoadStart()
        loadingProgressDialog?.dismiss()
    }

    override fun removeItem(id: String?) {

    }

    override fun initUi() {
        ivSearch.setOnClickListener {
            // Blocks a second tap from showing the same dialog fragment while it is already added
            // or visible.
            if (!searchFragment.isAdded
                && (searchFragment.dialog == null || searchFragment.dialog?.isShowing == false)) {
                showSearchCriteriaDialog()
            }
        }

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
        refreshLayout.setOnRefreshListener(this)
        initAdapter()
        setToolbar()
    }

    /**
     * True until the first onContentLoadEnd, so only the first request after launch may be served
     * from the cache.
     */
    private var isLoadFromCache = true

    private fun initAdapter() {
        adapter = ValetListAdapter(list, this)
        val linearLayoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvData.adapter = adapter
        rvData.layoutManager = linearLayoutManager
        RvItemClickSupport.addTo(rvData)
            .setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                    selectedPos = position
                    // The 123 request code is not checked in onActivityResult, which reloads on
                    // any RESULT_OK.
                    startActivityForResult<ValetDetailsActivity>(123, "service_id" to list[position].id)
                }
            })
        scrollListener = object :
            EndlessRecyclerViewScrollListener(linearLayoutManager as LinearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // A page is requested only while the listener's page number does not go past
                // numberOfPages. An empty response leaves the counter unchanged, which stops
                // further paging.
                if (page <= numberOfPages) {
                    getList()
                }
            }
        }
        rvData.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
    }

    internal fun clearList() {
        // The scroll listener's page state is reset along with the counter, so paging starts again
        // from the top after a reload or a new search.
        scrollListener?.clearPage()
        numberOfPages = 0
        selectedPos = -1
        list.clear()
        adapter?.notifyDataSetChanged()
    }

    fun getList() {
        try {
            refreshLayout?.isRefreshing = true
        } catch (e: Exception) {
        }
        // Skip the cache once a search was made or the first load is done
        val isForceUpdate = searchFragment.isWasShowed || !isLoadFromCache
        mPresenter?.getList(isForceUpdate,
            "5629c4de3949c780667d5c5e",
            numberOfPages,searchDate,compositeDisposable)
    }

    override fun showList(list: List<*>?, count: Int?) {
        Timber.d("showList ${list?.size}")
        Timber.d("count $count")
        // The total label is shown only for a count of zero or more; a null or negative count
        // leaves the label unchanged.
        if (count != null && count >= 0) {
            tvListCount.text = "${Utils.getStringLabelWithColon(this, R.string.common_total_records)} $count"
            visible(tvListCount)
        }
        if (list != null) {
            for (notification in list) {
                val item = notification as NotificationsStaffItem
                // An item whose key has no match keeps the staffMessage it arrived with, because
                // getListItemMessage returns null for it.
                if (item.staffMessageKey != null) {
                    val listItemMessage =
                        getListItemMessage(
                            item.staffMessageKey!!,
                            item.staffMessageDynamicChars, item.messageDynamicTranslationList)
                    if (listItemMessage != null)
                        item.staffMessage = listItemMessage
                }
                this.list.add(item)
                // Rows are inserted one at a time at the end, which keeps rows already shown in
                // place while a later page is appended.
                adapter?.notifyItemInserted(this.list.size - 1)
            }
        }
        if (list != null && !list.isEmpty()) {
            // numberOfPages only grows when the page held items, and the next getList uses it as
            // its page index.
            numberOfPages++
        }
        onContentLoadEnd()
    }

    @SuppressLint("DefaultLocale")
    private fun getListItemMessage(messageKey: String, messageDynamicChars: RealmList<String>?, translationList: RealmList<DynamicTranslation>?): String? {
        // Called before the placeholder values are read, so the strings below are built from the
        // list as it stands after this call.
        Utils.fetchUpdatedDynamicChars(messageDynamicChars, translationList)
        // The key is lowercased with the app locale before matching, so keys that differ only in
        // case select the same resource string.
        when (messageKey.toLowerCase(LocaleHelper.getAppLocale())) {
            "valet_staff_vehicle_to_be_delivered_minutes_message" -> {
                // This is the only message with two placeholders, and it uses the first two
                // dynamic values in order.
                return resources?.getString(
                    R.string.valet_staff_vehicle_to_be_delivered_minutes_message,
                    messageDynamicChars?.get(0), messageDynamicChars?.get(1)
                )
            }
            "valet_staff_vehicle_to_be_delivered_asap_message" -> {
                return resources?.getString(
                    R.string.valet_staff_vehicle_to_be_delivered_asap_message,
                    messageDynamicChars?.get(0)
                )
            }
            "valet_staff_bring_out_vehicle_asap_request" -> {
                return resources?.getString(R.string.valet_staff_bring_out_vehicle_asap_request)
            }
            "valet_staff_bring_out_vehicle_request" -> {
                return resources?.getString(
                    R.string.valet_staff_bring_out_vehicle_request,
                    messageDynamicChars?.get(0)
                )
            }
            "valet_staff_request_completed_message" -> {
                return resources?.getString(
                    R.string.valet_staff_request_completed_message,
                    messageDynamicChars?.get(0)
                )
            }
            "valet_staff_request_canceled_vehicle_name_message" -> {
                return resources?.getString(
                    R.string.valet_staff_request_canceled_vehicle_name_message,
                    messageDynamicChars?.get(0)
                )
            }
            "valet_staff_request_canceled_message" -> {
                return resources?.getString(R.string.valet_staff_request_canceled_message)
            }
            else -> return null
        }
    }

    override fun showMessage(message: String) {
        showDialogAlert(message,"")
    }

    private fun showSearchCriteriaDialog() {
        // The listener is set again each time before the dialog is shown.
        searchFragment.setListener(object : SearchCriteriaFragment.SearchFragmentListener {
            override fun onClickCreatedBy() {
                createdByFragment.setListener(object : CreatedByFragment.Listener {
                    override fun onClickDone() {
                        // Rebuilt from empty on each Done. With staff A and B selected, the result
                        // is " \n A \n B", one name per line after a leading line break.
                        searchFragment.staffNameList = ""
                        createdByFragment.staffList.filter { it.isSelected }.forEach { staff ->
                            searchFragment.staffNameList = "${searchFragment.staffNameList} \n ${staff.name}"
                        }
                        // Needs the search fragment's view to exist, which holds while the picker
                        // is opened from inside that dialog.
                        searchFragment.view!!.findViewById<TextView>(R.id.tvCreatedBy).text = searchFragment.staffNameList
                    }
                })
                createdByFragment.show(supportFragmentManager, "search_criteria_search")
            }
            override fun onClickAssignedTo() {
            }
            override fun onClickSearch() {
                // A new search throws away loaded pages and starts again from page 0 with the new
                // criteria.
                clearList()
                getList()
            }

            override fun onClearAll() {
                // Clear all also drops the picked staff, while reset only clears the status check
                // boxes.
                createdByFragment.clearList()
                searchFragment.resetCheckBoxList()
            }

            override fun oClicknReset() {
                searchFragment.resetCheckBoxList()
            }

            override fun onViewCreated() {

            }
        })
        searchFragment.show(supportFragmentManager, "search_criteria_search")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Any child result of RESULT_OK causes a full reload, since the opened item may have
            // changed.
            onContentLoadStart()
        }
    }

    /**
     * Builds a new SearchData on each read from the current dialog state. A read therefore always
     * shows the latest selections.
     */
    private val searchDate: SearchData
        get() {
            val data = SearchData()
            data.startDate = searchFragment.startDate
            data.endDate = searchFragment.endDate
            data.unitId = searchFragment.unitId
            data.serviceId = searchFragment.serviceId
            // Only the first checked box is used, in the order 0, 1, 2. Box 0 gives status 2, box
            // 1 gives status 1, box 2 asks for canceled requests with status -1, and none checked
            // gives -1. An empty box list leaves both fields at SearchData's defaults.
            if(searchFragment.checkBoxList.isNotEmpty()) {
                if(searchFragment.checkBoxList[0].isChecked) {
                    data.packageStatus = 2
                    data.getCancelValet = null
                } else if(searchFragment.checkBoxList[1].isChecked) {
                    data.packageStatus = 1
                    data.getCancelValet = null
                } else if(searchFragment.checkBoxList[2].isChecked) {
                    data.getCancelValet = true
                    data.packageStatus = -1
                } else {
                    data.packageStatus = -1
                    data.getCancelValet = null
                }
            }

            // Only the ids of the picked staff are sent, each wrapped in a new CreatedBy.
            createdByFragment.staffList.filter { it.isSelected }.forEach {
                val staff = CreatedBy()
                staff.id = it.id
                data.createdBy.add(staff)
            }
            return data
        }

    override fun showProgress(isCancelable: Boolean) {
        refreshLayout.isRefreshing = true
    }

    override fun hideProgress() {
        refreshLayout.isRefreshing = false
    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        // With no connection the current list is kept and only the load end is run, which stops
        // the spinner and still turns off the cache.
        if (checkConnection()) {
            snackbar?.dismiss()
            clearList()
            getList()
        } else {
            onContentLoadEnd()
        }
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        try {
            refreshLayout?.isRefreshing = false
        } catch (e: Exception) {
        }
        // After the first load ends, whether it succeeded or was skipped for lack of connection,
        // every later request skips the cache.
        isLoadFromCache = false
    }
}
