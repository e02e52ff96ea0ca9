/*
 * Shows a resident's transaction history as a paged vertical list, filtered by a date range picked
 * from a horizontal row of preset chips or from a search dialog. View creation, swipe refresh and
 * chip taps all reload through onContentLoadStart, which clears the list, resets the page index to
 * 0 and calls getList_2. Scrolling to the bottom calls getList_2 again to append the next page.
 * fromDate and toDate are shared by every path and sent with each request, so a chosen range
 * applies to all later pages. The loading flag blocks a second page request while one is pending,
 * and onContentLoadEnd stops the spinner and toggles the empty-results text.
 */
package com.garlero.riseliving.ui.resident.rent.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.payments.GetTransactionsResponse
import com.garlero.riseliving.models.resident.payments.TransactionHistoryItem
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.resident.rent.ledgers.SearchCriteriaLedgersFragment
import com.garlero.riseliving.ui.resident.rent.viewModel.PaymentsViewModel
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import java.text.SimpleDateFormat
import timber.log.Timber

class HistoryFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity; it stays null if no activity is attached when the view is created.
     */
    private var paymentsViewModel: PaymentsViewModel? = null

    var visibleItemCount = 0
    var totalItemCount = 0
    /**
     * Index of the last tapped chip, stored before the connection check, so it changes even when
     * no reload follows.
     */
    var clickedFilter = 0

    var adapter: HistoryAdapter? = null
    private var filterAdapter: FilterDateAdapter? = null

    /**
     * Backing list handed to HistoryAdapter; pages are appended in place and it is cleared on each
     * full reload, so the adapter is notified after every change.
     */
    var list: ArrayList<TransactionHistoryItem> = arrayListOf()

    /**
     * Zero-based index of the next page to request; it advances only after a reply without an
     * error, so a failed page is asked for again with the same index.
     */
    private var numberOfPages = 0
    private var pastVisibleItems = 0

    /**
     * Empty strings mean no date bound; otherwise they hold timestamps in the
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern.
     */
    var fromDate = ""
    var toDate = ""

    private val filterList = ArrayList<FilterDateItem>()
    /**
     * One dialog instance reused across opens; its listener is replaced each time
     * showSearchCriteriaDialog runs.
     */
    val searchFragment: SearchCriteriaLedgersFragment = SearchCriteriaLedgersFragment()
    /**
     * True when no page request is outstanding; getList_2 sets it false and the reply sets it
     * back.
     */
    private var loading = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            paymentsViewModel = ViewModelProvider(it)[PaymentsViewModel::class.java]
        }
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(
            ContextCompat.getColor(view.context, R.color.colorAccent))
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)

        // The adapter and chip row are set up before the first load, so the first reply's rows
        // have a RecyclerView to appear in.
        initAdapter()
        initFilter()

        onContentLoadStart()

    }

    private fun initFilter() {
        // The guard keeps the five chips from being added twice when the view is recreated on the
        // same fragment instance, and the earlier selection is kept as well.
        if (filterList.isEmpty()) {
            filterList.add(FilterDateItem(getString(R.string.all), "", true))
            filterList.add(FilterDateItem(getString(R.string.this_month), "", false))
            filterList.add(FilterDateItem(getString(R.string.quarter), "", false))
            filterList.add(FilterDateItem(getString(R.string.half_year), "", false))
            filterList.add(FilterDateItem(getString(R.string.year), "", false))
        }

        context?.let {
            filterAdapter = FilterDateAdapter(filterList, it, "HISTORY")
        }

        val layoutManagerRv =
            WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        view!!.findViewById<RecyclerView>(R.id.rvDateFilter).adapter = filterAdapter
        view!!.findViewById<RecyclerView>(R.id.rvDateFilter).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.rvDateFilter).layoutManager = layoutManagerRv
        view!!.findViewById<RecyclerView>(R.id.rvDateFilter).visible()

        RvItemClickSupport.addTo(view!!.findViewById<RecyclerView>(R.id.rvDateFilter))
            .setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView?, position: Int, v: View?) {
                    Timber.d("setOnItemClickListener position $position")
                    clickedFilter = position
                    // When offline, the tap is recorded in clickedFilter, but the selection and
                    // dates stay unchanged and nothing loads.
                    if (!checkConnection(context)) {
                        return
                    }
                    // Clears every selection, then marks only the tapped chip; e.g. tapping
                    // position 2 leaves only the quarter chip selected. Positions outside the list
                    // select nothing.
                    for (item in filterList) {
                        item.isSelected = false
                    }

                    val size = filterList.size
                    if (position in 0 until size) {
                        filterList[position].isSelected = true
                    }

                    filterAdapter?.notifyDataSetChanged()

                    // Date range of the selected filter; "All" clears it
                    when (position) {
                        0 -> {
                            fromDate = ""
                            toDate = ""
                        }

                        1 -> {
                            fromDate = DateUtils.getDateToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.getFirstDateInCurentMonth())
                            toDate = DateUtils.getDateToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.getLastDateInCurentMonth())
                        }

                        2 -> {
                            fromDate = DateUtils.getDateToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.getFirstDayOfQuarter())
                            toDate = DateUtils.getDateToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.getLastDayOfQuarter())
                        }

                        3 -> {
                            fromDate = DateUtils.getDateToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.getDatesForHalfYearFilter().first)
                            toDate = DateUtils.getDateToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.getDatesForHalfYearFilter().second)
                        }

                        4 -> {
                            fromDate = DateUtils.getDateToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.getDatesForYearFilter().first)
                            toDate = DateUtils.getDateToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.getDatesForYearFilter().second)
                        }
                    }

                    // Reloads from page 0 with the new range, dropping rows fetched under the old
                    // one.
                    onContentLoadStart()

                }
            })
    }

    fun initAdapter() {
        context?.let {
            adapter = HistoryAdapter(list, it)
        }

        val layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        view!!.findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.rvData).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.rvData).isNestedScrollingEnabled = false

        view!!.findViewById<NestedScrollView>(R.id.neestedScroll)
            .setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // Load the next page once scrolled down to the bottom
                    if (v.getChildAt(v.childCount - 1) != null) {
                        // True when the scroll has reached the bottom while moving down; e.g. with
                        // 3000 px of content in a 1200 px viewport it fires once scrollY is 1800
                        // or more and larger than oldScrollY.
                        if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
                            visibleItemCount = layoutManager.childCount
                            totalItemCount = layoutManager.itemCount
                            pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                            // Requests the next page only when the last loaded row is on screen,
                            // e.g. 5 visible rows starting at position 15 with 20 items loaded
                            // gives 5 + 15 >= 20. loading is false while a request is pending, so
                            // no second request is sent before the reply arrives.
                            if (loading && visibleItemCount + pastVisibleItems >= totalItemCount) {
                                view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
                                getList_2()
                            }
                        }
                    }
                }
            })
    }

    /**
     * Each call observes a new LiveData returned by getTransactions, tied to viewLifecycleOwner so
     * the observer stops when the view is destroyed. Rows are appended to list rather than
     * replacing it, so callers that want a fresh result clear list first.
     */
    fun getList_2() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
        loading = false
        paymentsViewModel?.getTransactions(numberOfPages, fromDate, toDate)?.observe(viewLifecycleOwner, Observer<GetTransactionsResponse> {
                hideProgress()
                loading = true

                // A null or empty err counts as success. If data is null nothing is appended, but
                // the page index still advances.
                if (it.err.isNullOrEmpty()) {
                    it.data?.let { it1 -> list.addAll(it1) }
                    adapter?.notifyDataSetChanged()
                    numberOfPages++
                } else {
                    displayError(it.err)
                }
                // Runs on both success and error, so the spinner always stops after a reply.
                onContentLoadEnd()
            })
    }

    /**
     * Sets the search listener and then shows the dialog through the activity's fragment manager.
     */
    fun showSearchCriteriaDialog() {
        searchFragment.setListener(object : SearchCriteriaLedgersFragment.SearchFragmentListener {

            // Reset and Clear All only clear the range. They do not reload, so the list keeps its
            // rows until the next search, chip tap or refresh.
            override fun onClickReset() {
                fromDate = ""
                toDate = ""
            }

            override fun onClearAll() {
                fromDate = ""
                toDate = ""
            }

            override fun onClickSearch() {
                numberOfPages = 0
                fromDate = searchFragment.startDate
                toDate = searchFragment.endDate
                // Moves the end bound 23 hours later, so an end date at 00:00 becomes 23:00 of
                // that same day and the day's transactions are included. If parsing fails, toDate
                // keeps the dialog's raw endDate and the error is only logged.
                try {
                    val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        LocaleHelper.getAppLocale()).parse(searchFragment.endDate)

                    toDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        LocaleHelper.getAppLocale()).format(DateUtils.addHours(date, 23))
                } catch (e: Exception) {
                    Timber.e(e)

                }

                // Clears and reloads directly rather than through onContentLoadStart, so no
                // connection check runs before this request.
                list.clear()
                adapter?.notifyDataSetChanged()
                getList_2()

            }

        })

        activity?.let {
            searchFragment.show(it.supportFragmentManager, "search_criteria_search")
        }

    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        // Offline, the current rows stay and only the spinner and empty-results text are updated.
        if (checkConnection(context)) {
            snackbar?.dismiss()
            list.clear()
            adapter?.notifyDataSetChanged()
            numberOfPages = 0
            getList_2()

        } else {
            onContentLoadEnd()

        }

    }

    override fun onContentLoadEnd() {
        val currentActivity = activity
        // Returns early while the activity is missing or finishing, so the view is not touched
        // while it is going away.
        if (currentActivity == null || currentActivity.isFinishing) {
            return
        }
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false

        // Shows the no-results text only when nothing is loaded after the reply, e.g. a chip range
        // with no transactions.
        if (list.isEmpty()) {
            view!!.findViewById<TextView>(R.id.tvNoResults)?.visible()
        } else {
            view!!.findViewById<TextView>(R.id.tvNoResults)?.gone()
        }
    }

}
