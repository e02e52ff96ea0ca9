/*
 * Shows a paged, searchable list of visitor notifications for staff, and starts a barcode scan
 * that opens a preauthorized-visitor detail screen with the scanned value. The presenter fetches
 * pages and hands them back through showList, which appends rows and advances numberOfPages; that
 * counter is then sent as the page index for the next request. Every fresh load (first start,
 * swipe refresh, new search) goes through clearList first, so the paging counter, the scroll
 * listener's page and the selection all restart together. Search filters live in the two dialog
 * fragments and are read back by getSearchDate on each request.
 */
package com.garlero.riseliving.ui.staff.visitorsList

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.zxing.integration.android.IntentIntegrator
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListContract
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListsPresenter
import com.garlero.riseliving.ui.base.baseLists.staff.SearchData
import com.garlero.riseliving.ui.resident.visitors.visitorsDetails.VisitorsDetailsActivity
import com.garlero.riseliving.ui.staff.scanBarcode.CustomScannerActivity
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail.VisitorsPreauthorizedDetailActivity
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import kotlinx.android.synthetic.main.activity_visitors_list.*

import org.jetbrains.anko.startActivity

class VisitorsListActivity : BaseActivityToolbarWithBackground(), BaseStaffListContract.View,
        SwipeRefreshLayout.OnRefreshListener {
    private var adapter: VisitorListAdapter? = null
    /**
     * Created and attached in onCreate before initUi, because the scroll and search callbacks call
     * it later.
     */
    internal var mPresenter: BaseStaffListsPresenter? = null
    private val list: ArrayList<NotificationsStaffItem> = ArrayList()
    /**
     * Number of pages already received; 0 means nothing is loaded yet, and the same value is sent
     * to the presenter as the page to fetch.
     */
    internal var numberOfPages = 0
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    internal val searchFragment = SearchCriteriaVisitorsFragment()
    internal val createdByFragment = CreatedByFragment()
    /**
     * Position of the last tapped row, or -1 when none; onResume uses it, and clearList resets it
     * so a stale index is never applied to a new list.
     */
    private var selectedPos: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitors_list)
        mPresenter = BaseStaffListsPresenter("5629c38a3949c780667d5c59", dbHelper, mRealm, dataManager)
        mPresenter?.attachView(this)
        mPresenter?.viewIsReady()
        initUi()
        // Loads the first page at once, after the adapter exists so that showList can notify it.
        onContentLoadStart()
        // The scan result comes back through onActivityResult.
        btnAddNewEntry.setOnClickListener {
            val scanIntegrator = IntentIntegrator(this)
            scanIntegrator.setCaptureActivity(CustomScannerActivity::class.java)
            scanIntegrator.setBeepEnabled(true)
            scanIntegrator.initiateScan()
        }


    }

    override fun onResume() {
        super.onResume()
        // The opened item has been seen, so its unread counter is reset
        if (selectedPos != -1 && list[selectedPos].countUnreadNotifications > 0) {
            list[selectedPos].countUnreadNotifications = 0
            adapter?.notifyItemChanged(selectedPos)
        }
        sendFirebaseAnalyticsScreenView(analyticsNames.staffVisitors)
    }

    override fun initUi() {
        ivSearch.setOnClickListener {
            // Opens the dialog only when it is neither attached nor showing, so repeated taps do
            // not add it twice.
            if (!searchFragment.isAdded && (searchFragment.dialog == null || searchFragment.dialog?.isShowing == false)) {
                showSearchCriteriaDialog()
            }
        }
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
        refreshLayout.setOnRefreshListener(this)
        setToolbar()
        initAdapter()
    }

    private fun initAdapter() {
        adapter = VisitorListAdapter(list, applicationContext)
        val mLayoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvData.adapter = adapter
        rvData.layoutManager = mLayoutManager
        rvData.isNestedScrollingEnabled = false
        RvItemClickSupport.addTo(rvData).setOnItemClickListener { _, position, _ ->
            selectedPos = position
            startActivity<VisitorsDetailsActivity>("service_id" to list[position].id)
        }
        // The presenter is called only while the listener's page does not exceed numberOfPages, so
        // a new page is requested only after the previous one has arrived.
        scrollListener = object : EndlessRecyclerViewScrollListener(mLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                if (page <= numberOfPages) {
                    try {
                        refreshLayout?.isRefreshing = true
                    } catch (e: Exception) {
                    }

                    mPresenter?.getList(searchFragment.isWasShowed, "5629c38a3949c780667d5c59", numberOfPages, getSearchDate(), compositeDisposable)
                }
            }
        }
        rvData.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
    }

    private fun showSearchCriteriaDialog() {
        searchFragment.setListener(object : SearchCriteriaFragment.SearchFragmentListener {
            override fun onViewCreated() {}
            override fun onClearAll() {
                createdByFragment.clearList()
            }

            override fun onClickCreatedBy() {
                createdByFragment.setListener(object : CreatedByFragment.Listener {
                    override fun onClickDone() {
                        searchFragment.staffNameList = ""
                        // Builds one line per selected staff member; for selected names A and B
                        // the text becomes " \n A \n B".
                        createdByFragment.staffList.filter { e -> e.isSelected }.map {
                            searchFragment.staffNameList += " \n " + it.name
                        }
                        searchFragment.view!!.findViewById<TextView>(R.id.tvCreatedBy).text = searchFragment.staffNameList

                    }

                })
                createdByFragment.show(supportFragmentManager, "search_criteria_search")
            }

            override fun onClickAssignedTo() {
            }

            override fun oClicknReset() {

            }

            // A new search discards the loaded rows and restarts paging at 0 with the current
            // filters.
            override fun onClickSearch() {
                clearList()
                try {
                    refreshLayout?.isRefreshing = true
                } catch (e: Exception) {
                }

                mPresenter?.getList(searchFragment.isWasShowed, "5629c38a3949c780667d5c59", numberOfPages, getSearchDate(), compositeDisposable)
            }
        })
        searchFragment.show(supportFragmentManager, "search_criteria_search")
    }

    /**
     * Resets everything tied to the current result set: the scroll listener's page, the page
     * counter, the selection and the rows.
     */
    internal fun clearList() {
        scrollListener?.clearPage()
        numberOfPages = 0
        selectedPos = -1
        list.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * A swipe refresh takes the same path as the first load, so the list is cleared and reloaded
     * from page 0.
     */
    override fun onRefresh() {
        onContentLoadStart()
    }

    @SuppressLint("SetTextI18n")
    override fun showList(list: List<*>?, count: Int?) {
        (list as List<NotificationsStaffItem>).forEach { updateMessageToBeDisplayed(it) }
        list.forEach {
            // While no page has been counted yet, rows are added only while the list holds fewer
            // than 10; for a first page of 15 items only the first 10 are kept, while later pages
            // are added in full.
            if (numberOfPages != 0 || this.list.size < 10) this.list.add(it)
            adapter?.notifyDataSetChanged()
        }
        // Counting the page here makes the next getList call ask for the following page.
        numberOfPages++
        if (count != null && count >= 0) {
            tvListCount.text = Utils.getStringLabelWithColon(this, R.string.common_total_records) + "  " + count
            tvListCount.visible()
        }

        onContentLoadEnd()

    }

    override fun showMessage(message: String) {
        showDialogAlert(message, "")
    }

    override fun removeItem(id: String?) {
    }


    /**
     * Replaces the message only when both the key and the dynamic characters are present; the key
     * is lowercased with the app locale, and for any other key the message is left as it came.
     */
    private fun updateMessageToBeDisplayed(itemResponse: NotificationsStaffItem) {
        if (!itemResponse.messageKey.isNullOrEmpty()) {
            if (!itemResponse.messageDynamicChars.isNullOrEmpty()) {
                when (itemResponse.messageKey?.toLowerCase(LocaleHelper.getAppLocale())) {
                    "visitors_checked_in_message" -> {
                        val visitorName = Utils.getFullName(itemResponse.messageDynamicChars)
                        itemResponse.message = App.context?.resources?.getString(R.string.visitors_checked_in_message, visitorName)
                    }
                    "visitors_allow_entry_message" -> {
                        val visitorName = Utils.getFullName(itemResponse.messageDynamicChars)
                        itemResponse.message = App.context?.resources?.getString(R.string.visitors_allow_entry_message, visitorName)
                    }
                }
            }
        }

    }

    /**
     * Collects a fresh SearchData on each request from the search dialog's fields and the ids of
     * the staff members selected in the created-by dialog.
     */
    internal fun getSearchDate(): SearchData {
        val searchData = SearchData()
        searchData.startDate = searchFragment.startDate
        searchData.endDate = searchFragment.endDate
        searchData.unitId = searchFragment.unitId
        searchData.serviceId = searchFragment.serviceId
        createdByFragment.staffList.filter { it.isSelected }.map {
            val createdBy = CreatedBy()
            createdBy.id = it.id
            searchData.createdBy.add(createdBy)
        }

        return searchData
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ZXing returns null when the request code is not its scan request, and null contents when
        // the scan was cancelled; both cases show the cancellation toast.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result?.contents == null) {
            val toast = Toast.makeText(this, getString(R.string.visitor_scanning_cancelled), Toast.LENGTH_SHORT)
            toast.show()
        } else {
            startActivity<VisitorsPreauthorizedDetailActivity>("barcode" to result.contents)
        }

    }

    /**
     * Without a connection no request is made, and loading is ended at once so the spinner stops
     * and the empty-state text reflects the current list.
     */
    override fun onContentLoadStart() {
        if (checkConnection()) {
            snackbar?.dismiss()
            clearList()
            try {
                refreshLayout?.isRefreshing = true
            } catch (e: Exception) {
            }

            mPresenter?.getList(searchFragment.isWasShowed, "5629c38a3949c780667d5c59", numberOfPages, getSearchDate(), compositeDisposable)
        } else onContentLoadEnd()
    }

    /**
     * Runs after every load attempt, including offline ones, to stop the spinner and show the
     * no-results text only when the list is empty.
     */
    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        try {
            refreshLayout?.isRefreshing = false
        } catch (e: Exception) {
        }

        try {
            if (list.isEmpty()) {
                tvNoResults.visible()
            } else tvNoResults.gone()
        } catch (e: Exception) {
        }

    }

}
