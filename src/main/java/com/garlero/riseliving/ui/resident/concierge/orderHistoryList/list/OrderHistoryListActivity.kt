/*
 * Shows the resident's concierge order history as a paged list with pull-to-refresh and endless
 * scrolling. onCreate builds the UI and then calls onContentLoadStart, which resets the paging
 * state and fetches the first page. Later pages are requested through the scroll listener's
 * onLoadMore. getList asks the server for one page, turns each returned order into an OrderHistory
 * row, keeps only orders that have transactions, saves every raw order through dbHelper and
 * increments numberOfPages. The items list is shared by the adapter, the click handler and the
 * response callback.
 */
package com.garlero.riseliving.ui.resident.concierge.orderHistoryList.list

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.OrderHistoryResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.details.OrderHistoryDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.models.OrderHistory
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.visible

import kotlinx.android.synthetic.main.activity_order_history_list.*

import org.jetbrains.anko.startActivity

import retrofit2.Call

class OrderHistoryListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    private lateinit var adapter: OrderHistoryAdapter
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * Counts the pages loaded since the last reset. Zero tells the next response to replace the
     * list, and the value is also the zero-based index of the next page to fetch.
     */
    private var numberOfPages = 0
    /**
     * Rows shown by the adapter; the click handler reads them by position.
     */
    private val items = ArrayList<OrderHistory>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_history_list)
        initUi()
        onContentLoadStart()
    }

    public override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentOrderHistoryList)
    }

    public override fun initUi() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        refresh_packages_list.setColorSchemeColors(ContextCompat.getColor(this.applicationContext, R.color.colorAccent))
        // A pull gesture calls onRefresh, which restarts loading from the first page.
        refresh_packages_list.setOnRefreshListener(this)
        initAdapter()
    }

    private fun initAdapter() {
        adapter = OrderHistoryAdapter(items, this)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvData.layoutManager = linearLayoutManager
        rvData.adapter = adapter
        rvData.isNestedScrollingEnabled = false

        RvItemClickSupport.addTo(rvData).setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
            public override fun onItemClicked(recyclerV: RecyclerView, position: Int, v: View) {
                // Guards against a position outside items, for example a click that lands just
                // after the list was cleared.
                if (items.size > position && position >= 0) {
                    startActivity<OrderHistoryDetailsActivity>("service_id" to items[position].id)
                }
            }
        })

        scrollListener = object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // Fetches only when the listener's page is at most numberOfPages, and always
                // requests the next unloaded page. For example, after 2 loaded pages this calls
                // getList(2), which asks the server for page 3.
                if (page < numberOfPages + 1) {
                    getList(numberOfPages)
                }
            }
        }
        rvData.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)
    }

    /**
     * Takes a zero-based page index. Returns early, without starting the spinner, when the
     * concierge category check fails.
     */
    fun getList(number: Int) {
        if (!isServiceCategoryAccess("concierge"))
            return
        refresh_packages_list.isRefreshing = true
        // The server's pages are one-based, so index 0 becomes page 1; the token is sent as a
        // Bearer header.
        val servicesList: Call<OrderHistoryResponse> = App.appResidentComponent.getServerResidentAPI().getOrderHistoryList("Bearer " + dataManager.authToken, number + 1)

        ApiHelper.enqueueWithRetry(servicesList, object : OnCallbackListener<OrderHistoryResponse> {
            override fun onResponse(response: OrderHistoryResponse?) {
                refresh_packages_list.isRefreshing = false
                if (response != null && response.results != null) {
                    // Old rows are dropped only once the first page arrives, so the previous list
                    // stays visible while a refresh is running.
                    if (numberOfPages == 0) items.clear()
                    for (outerItem in response.results) {
                        val orderHistory = OrderHistory()
                        orderHistory.id = outerItem.id
                        orderHistory.name = outerItem.conciergeVendor?.name
                        orderHistory.logoUrl = outerItem.conciergeVendor?.logoUrl

                        // Amounts come from the first transaction only; an order without
                        // transactions keeps the OrderHistory defaults.
                        outerItem.transactions?.firstOrNull()?.run {
                            orderHistory.amountWithoutFees = this.amountWithoutFees
                            orderHistory.chargeAmount = this.chargeAmount
                            orderHistory.processingFees = this.processingFees
                        }

                        // Only orders that have at least one transaction are listed
                        if (!outerItem.transactions.isNullOrEmpty()) {
                            items.add(orderHistory)
                        }
                        // Every returned order is saved, including orders that were not listed.
                        dbHelper.saveObjectToDBAsync(outerItem)
                    }
                    // Counted even when no rows were added, so the next load moves on to the
                    // following page.
                    numberOfPages++
                    adapter.notifyDataSetChanged()

                    // Shows the empty-state text only when no rows have been kept across all
                    // loaded pages.
                    try {
                        if (items.size == 0) {
                            tvNoResults?.visible()
                        } else {
                            tvNoResults?.gone()
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            // Leaves items and numberOfPages untouched, so the next scroll or refresh asks for the
            // same page again.
            override fun onFailure(call: Call<OrderHistoryResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                try {
                    refresh_packages_list.isRefreshing = false
                } catch (e: Exception) {
                }
                displayErrorFromErrorModel(errorModel)
                try {
                    // The empty text appears only if nothing was loaded before the failure;
                    // existing rows stay on screen.
                    if (items.size == 0) {
                        tvNoResults?.visible()
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    public override fun onRefresh() {
        onContentLoadStart()
    }

    /**
     * When offline, nothing is fetched and onContentLoadEnd handles the screen instead.
     */
    public override fun onContentLoadStart() {
        if (checkConnection()) {
            snackbar?.dismiss()
            // Resets the listener's page tracking together with numberOfPages, so the two restart
            // from zero in step.
            scrollListener?.clearPage()
            numberOfPages = 0
            getList(0)
        } else {
            onContentLoadEnd()
        }
    }

    /**
     * The toolbar's Up arrow behaves like the Back button.
     */
    public override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
