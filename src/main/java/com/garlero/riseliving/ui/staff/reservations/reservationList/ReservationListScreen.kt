/*
 * Shows the staff's reservation list a page at a time through BaseStaffListsPresenter, which calls
 * back showList with each page. Every full reload goes through onContentLoadStart, which empties
 * the list and the scroll listener's page count before getList asks for page numberOfPages. A full
 * reload happens at start, on pull to refresh, after a search, and when the details or booking
 * screen returns RESULT_OK. numberOfPages counts the non-empty pages shown so far and is also the
 * page index sent to the presenter, so it must be zeroed together with the list. searchData is
 * rebuilt from the search dialog's current fields on every request.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationList

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListContract
import com.garlero.riseliving.ui.base.baseLists.staff.BaseStaffListsPresenter
import com.garlero.riseliving.ui.base.baseLists.staff.SearchData
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity
import com.garlero.riseliving.ui.staff.reservations.addReservationsList.ReservationsCategoryActivity
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

import kotlinx.android.synthetic.main.activity_reservation_list.*

/**
 * The staff's list of the property's reservations (the reservations feature), a page at a time,
 * filtered by SearchCriteriaReservationsFragment (statuses, unit, dates, reservation number). A row
 * opens the reservation's details; the add button books for a resident (the amenities, then the
 * unit and the resident). A change made there reloads the list. Kept in this file because
 * ReservationListActivity.kt holds only the reminder's extra keys.
 */
class ReservationListActivity : BaseActivityToolbarWithBackground(), BaseStaffListContract.View, SwipeRefreshLayout.OnRefreshListener {

    private var mPresenter: BaseStaffListsPresenter? = null
    // The adapter's backing list. Rows are only appended in showList and only emptied in
    // clearList, so a clicked position indexes it directly.
    private val list = arrayListOf<NotificationsStaffItem>()
    private var adapter: ReservationListAdapter? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    // The number of non-empty pages received, sent as the next page to fetch, so 0 requests the
    // first page.
    internal var numberOfPages = 0
    val searchFragment = SearchCriteriaReservationsFragment()
    // onContentLoadEnd turns this off after the first load ends, even when that load was skipped
    // for lack of connection, so every later request is forced.
    private var isLoadFromCache = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation_list)
        mPresenter = BaseStaffListsPresenter(RESERVATIONS_CATEGORY_ID, dbHelper, mRealm, dataManager)
        mPresenter?.attachView(this)
        mPresenter?.viewIsReady()
        initUi()
        // Starts the first load at once. Without a connection it only ends the loading state,
        // which also turns isLoadFromCache off.
        onContentLoadStart()
        loadingProgressDialog?.dismiss()
    }

    override fun initUi() {
        setToolbar()
        ivSearch.setOnClickListener {
            // Showing a DialogFragment that is already added throws, so a second tap while the
            // dialog is up does nothing.
            if (!searchFragment.isAdded && (searchFragment.dialog == null || searchFragment.dialog?.isShowing == false)) {
                showSearchCriteriaDialog()
            }
        }
        ivAdd.setOnClickListener {
            // This uses the same request code as the details screen, so a booking that returns
            // RESULT_OK reloads the list too.
            startActivityForResult(Intent(this, ReservationsCategoryActivity::class.java), DETAILS_ACTION)
        }
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
        refreshLayout.setOnRefreshListener(this)

        adapter = ReservationListAdapter(this, list, dbHelper)
        val linearLayoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvData.adapter = adapter
        rvData.layoutManager = linearLayoutManager
        RvItemClickSupport.addTo(rvData).setOnItemClickListener { _, position, _ ->
            val intent = Intent(this, ReservationsDetailsActivity::class.java)
            intent.putExtra("service_id", list[position].id)
            startActivityForResult(intent, DETAILS_ACTION)
        }
        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // The listener's page only decides whether to ask; getList always fetches page
                // numberOfPages, whatever page is reported here.
                if (page <= numberOfPages) {
                    getList()
                }
            }
        }
        rvData.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
    }

    private fun clearList() {
        // Resets the scroll listener's own page count so that endless scrolling starts again from
        // the top.
        scrollListener?.clearPage()
        numberOfPages = 0
        list.clear()
        adapter?.notifyDataSetChanged()
    }

    fun getList() {
        refreshLayout?.isRefreshing = true
        // The cache serves only the first load without a search.
        val isForceUpdate = searchFragment.isWasShowed || !isLoadFromCache
        // numberOfPages is the zero-based page to fetch: 0 for a fresh list, 1 after one page has
        // arrived, and so on.
        mPresenter?.getList(isForceUpdate, RESERVATIONS_CATEGORY_ID, numberOfPages, searchData, compositeDisposable)
    }

    override fun showList(list: List<*>?, count: Int?) {
        // A null or negative count leaves the total label as it was.
        if (count != null && count >= 0) {
            tvListCount.text = "${Utils.getStringLabelWithColon(this, R.string.common_total_records)} $count"
            visible(tvListCount)
        }
        // Ids already in the list are skipped, and each new row is announced on its own. For
        // example, if a page repeats ids 7 and 8 from the previous one, only its other items are
        // inserted.
        list?.filterIsInstance<NotificationsStaffItem>()?.forEach { item ->
            if (this.list.none { it.id == item.id }) {
                this.list.add(item)
                adapter?.notifyItemInserted(this.list.size - 1)
            }
        }
        // The count grows even when every item was a duplicate, so the next request moves on to
        // the following page. An empty or null page leaves the count alone.
        if (!list.isNullOrEmpty()) {
            numberOfPages++
        }
        onContentLoadEnd()
    }

    override fun showMessage(message: String) {
        showDialogAlert(message, "")
    }

    // Rows are never removed one at a time here; changes come back through onActivityResult as a
    // full reload.
    override fun removeItem(id: String?) {}

    private fun showSearchCriteriaDialog() {
        // The listener is set again each time the dialog opens. Only search and clear-all do
        // anything on this screen.
        searchFragment.setListener(object : SearchCriteriaFragment.SearchFragmentListener {
            override fun onClickAssignedTo() {}
            override fun onClickCreatedBy() {}
            override fun onClickSearch() {
                // A new search starts from page 0 with an empty list, so rows found under the old
                // filters don't mix in.
                clearList()
                getList()
            }

            override fun onViewCreated() {}
            override fun onClearAll() {
                searchFragment.resetCheckBoxList()
            }

            override fun oClicknReset() {}
        })
        searchFragment.show(supportFragmentManager, SearchCriteriaFragment.TAG)
    }

    /**
     * The filters as they are now. The status boxes are, in order: pending (1), confirmed (2 and
     * 10), rejected (3), requested for cancellation (4), canceled (5).
     */
    private val searchData: SearchData
        get() {
            val data = SearchData()
            data.startDate = searchFragment.startDate
            data.endDate = searchFragment.endDate
            data.unitId = searchFragment.unitId
            data.serviceId = searchFragment.serviceId
            // Each checked box adds its statuses by position, and a box past the end of
            // STATUSES_OF_BOXES adds nothing. For example, boxes 0 and 1 checked give
            // reservationStatus 1, 2 and 10.
            searchFragment.checkBoxList.forEachIndexed { index, box ->
                if (box.isChecked) data.reservationStatus.addAll(STATUSES_OF_BOXES.getOrElse(index) { emptyList() })
            }
            return data
        }

    override fun showProgress(isCancelable: Boolean) {
        refreshLayout.isRefreshing = true
    }

    override fun hideProgress() {
        refreshLayout.isRefreshing = false
    }

    // Pull to refresh is a full reload, the same as the first one.
    override fun onRefresh() {
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        // Without a connection the list isn't cleared, so the rows already shown stay and only the
        // loading state ends.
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
        refreshLayout?.isRefreshing = false
        isLoadFromCache = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the details screen and the booking flow use DETAILS_ACTION. Only RESULT_OK reloads;
        // a back press leaves the list as it is.
        if (requestCode == DETAILS_ACTION && resultCode == Activity.RESULT_OK) {
            onContentLoadStart()
        }
    }

    companion object {
        const val RESERVATIONS_CATEGORY_ID = "5629c5583949c780667d5c5f"
        /**
         * Entry i holds the statuses of search box i, so its order must follow the box order in
         * the search fragment.
         */
        private val STATUSES_OF_BOXES = listOf(listOf(1), listOf(2, 10), listOf(3), listOf(4), listOf(5))
    }
}
