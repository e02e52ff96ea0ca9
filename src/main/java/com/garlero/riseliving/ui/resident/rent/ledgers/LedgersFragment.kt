/*
 * Shows a resident's ledger as a paged list under a balance headline, with an optional date-range
 * filter. On view creation it gets the activity-scoped PaymentsViewModel, sets up the adapter and
 * the scroll listener, then starts a fresh load and the balance request. loadLedgers sends the
 * page index, the date range and the balance from the last page, and appends each response to the
 * list it shares with the adapter. First load, pull-to-refresh and search all clear the list and
 * reset the page index and balance before fetching page 0.
 */
package com.garlero.riseliving.ui.resident.rent.ledgers

import android.annotation.SuppressLint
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
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerResponse
import com.garlero.riseliving.models.resident.payments.LedgersItem
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.resident.rent.viewModel.PaymentsViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class LedgersFragment: BaseFragment(), SwipeRefreshLayout.OnRefreshListener{

    private var filterAdapter: FilterDateAdapter? = null
    var adapter: LedgersAdapter? = null
    private var pastVisibleItems = 0
    var visibleItemCount = 0
    var totalItemCount = 0
    /**
     * Cleared while a page request is pending and set again when its response arrives, so only one
     * page is requested at a time.
     */
    private var loading = true
    /**
     * This is the index of the next page to request. It advances only on a successful response and
     * goes back to 0 whenever the list is cleared.
     */
    private var numberOfPages = 0
    /**
     * This holds the balance returned with the last page, and it is sent back with the next page
     * request. It is reset to 0 together with the list.
     */
    var ledgerBalance = 0.00f
    var clickedFilter = 0
    /**
     * The adapter holds this same ArrayList, so it must be changed in place, because assigning a
     * new list would leave the adapter showing the old one.
     */
    var list = arrayListOf<LedgersItem>()
    private var paymentsViewModel: PaymentsViewModel? = null
    /**
     * One dialog instance is reused on every show, and its startDate and endDate are read when
     * Search is pressed.
     */
    val searchFragment = SearchCriteriaLedgersFragment()
    /**
     * These dates are sent with every page request. Search sets them from the dialog, and Reset or
     * Clear All empties them.
     */
    var fromDate = ""
    var toDate = ""
    private val filterList = ArrayList<FilterDateItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the view model to the activity shares one instance with the activity's other
        // fragments.
        activity?.let{ act->
            paymentsViewModel = ViewModelProvider(act).get(PaymentsViewModel::class.java)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(
            ContextCompat.getColor(view.context, R.color.colorAccent))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(this)
        // The adapter is attached before the first load, so items inserted by the first response
        // are reported to it.
        initAdapter()
        onContentLoadStart()

        loadLedgerBalance()
    }

    fun initAdapter(){
        // If there is no context, adapter stays null and every adapter?.notify call below does
        // nothing.
        context?.let { adapter = LedgersAdapter(it, list, dbHelper) }
        val layoutManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvData)?.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvData)?.layoutManager = layoutManager
        // The RecyclerView scrolls inside the NestedScrollView, so reaching the end is detected on
        // the outer scroll view rather than the list.
        requireView().findViewById<RecyclerView>(R.id.rvData)?.isNestedScrollingEnabled = false
        // Load the next page once the scroll view reaches its bottom
        requireView().findViewById<NestedScrollView>(R.id.neestedScroll).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            if (v.getChildAt(v.childCount - 1) != null) {
                // The bottom is reached when scrollY is at least the content height minus the
                // viewport height. For example, with 3000 px of content and a 1200 px viewport,
                // that means scrollY ≥ 1800. scrollY > oldScrollY means only downward scrolls
                // trigger.
                if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                    if (loading) {
                        // For example, with 20 items, the first visible at position 12 and 8
                        // visible, 12 + 8 ≥ 20, so the next page is requested.
                        if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = true
                            loadLedgers()
                        }
                    }
                }
            }
        })
    }

    fun loadLedgers() {

        loading = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = true

        paymentsViewModel?.getLedgerEntries(numberOfPages, this.fromDate, this.toDate, this.ledgerBalance)?.observe(viewLifecycleOwner, object : Observer<GetLedgerResponse> {
            override fun onChanged(response: GetLedgerResponse) {
                // Every response resets loading, errors included, so a later scroll can try again.
                loading = true
                if (response.errorMessage.isNullOrEmpty()) {
                    response.ledgerBalance?.let{
                        ledgerBalance = it
                    }

                    response.data?.let {
                        for (item in it) {
                            list.add(item)
                            // Each item is reported at the index it was just added at. For
                            // example, 5 items appended to a list of 10 notify positions 10
                            // through 14.
                            adapter?.notifyItemInserted(list.size - 1)
                        }
                    }
                    // The page index advances only on success, so after an error the next scroll
                    // requests the same page again.
                    numberOfPages += 1
                } else {
                    displayError(response.errorMessage)
                }
                // This stops the spinner and switches between the list and the no-results text.
                onContentLoadEnd()
            }
        })
    }


    /**
     * Text is written only when both the balance and its date are present. The view is still made
     * visible on success, even if either value is missing.
     */
    private fun loadLedgerBalance(){
        showProgress()
        paymentsViewModel?.getLedgerBalance()?.observe(viewLifecycleOwner, object : Observer<GetLedgerBalanceResponse> {
            override fun onChanged(response: GetLedgerBalanceResponse) {
                hideProgress()
                if (response.errorMessage.isNullOrEmpty()) {
                    response.data?.let{ data->
                        data.ledgerBalance?.let {balance ->
                            data.ledgerBalanceOnDate?.let{
                                // The two branches differ only in the minus sign placed before the
                                // dollar sign.
                                if (balance < 0) {
                                    requireView().findViewById<TextView>(R.id.tvTotalBalance)?.text =  "${resources.getString(R.string.ledger_balance_as_of)} ${TimeUtil.convertFormatToFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                        "MMM d, yyyy", it)}:\n -$${MathUtil.roundAndShowDouble(balance, 2)}"
                                } else{
                                    requireView().findViewById<TextView>(R.id.tvTotalBalance)?.text =  "${resources.getString(R.string.ledger_balance_as_of)} ${TimeUtil.convertFormatToFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                        "MMM d, yyyy", it)}:\n $${MathUtil.roundAndShowDouble(balance, 2)}"
                                }
                            }
                        }
                    }
                    requireView().findViewById<TextView>(R.id.tvTotalBalance)?.visible()
                } else {
                    displayError(response.errorMessage)
                }
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showSearchCriteriaDialog() {
        // The listener is replaced each time the dialog is shown, and its callbacks change this
        // fragment's fields.
        searchFragment.setListener(object : SearchCriteriaLedgersFragment.SearchFragmentListener {
            override fun onClickReset() {
                // Reset and Clear All only empty the dates; the list is not reloaded until a
                // search or refresh.
                fromDate = ""
                toDate = ""
            }

            override fun onClearAll() {
                fromDate = ""
                toDate = ""
            }

            override fun onClickSearch() {
                // Resetting the page index and balance before loading makes the filtered results
                // start again from page 0.
                numberOfPages = 0
                ledgerBalance = 0.00f
                fromDate = searchFragment.startDate
                toDate = searchFragment.endDate
                list.clear()
                adapter?.notifyDataSetChanged()
                loadLedgers()
            }
        })
        val ft = activity?.supportFragmentManager
        ft?.let { searchFragment.show(it, "search_criteria_search") }
    }

    /**
     * This reloads the list from page 0 and asks the view model to fetch the balance again,
     * without attaching another observer as loadLedgerBalance does.
     */
    override fun onRefresh() {
        onContentLoadStart()
        paymentsViewModel?.requestLedgerBalance()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onContentLoadStart() {
        // When there is no connection, the current list is kept and only the spinner and the empty
        // state are updated.
        if (checkConnection(context)) {
            list.clear()
            adapter?.notifyDataSetChanged()
            numberOfPages = 0
            ledgerBalance = 0.00f
            loadLedgers()
        }else{
            onContentLoadEnd()
        }
    }

    override fun onContentLoadEnd() {
        // UI updates are skipped when the fragment has no activity or that activity is finishing.
        if(activity == null || activity?.isFinishing == true){
            return
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        // The no-results text also appears when the first page request fails, because the list was
        // cleared before the request.
        if(list.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvNoResults)?.visible()
        }else {
            requireView().findViewById<TextView>(R.id.tvNoResults)?.gone()
        }
    }
}
