/*
 * Shows a resident's visitor history as a list with swipe-to-refresh, endless scrolling, a shimmer
 * placeholder and a no-results label, and leaves data loading to a presenter. The presenter is
 * created and attached in onCreateView, before the layout exists. It is told viewIsReady only
 * after onViewCreated has set up the list, scroll listener and click handler. Its calls come back
 * through the HistoryView methods, which set the adapter, redraw it, reset paging and toggle the
 * loading and empty states. In onDestroyView the presenter is detached and dropped, so a fresh one
 * is built if the view is recreated.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.ui.base.BaseFragmentNew
import com.garlero.riseliving.ui.resident.visitors.visitorsNotifications.VisitorsAdapter
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerContract
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import kotlinx.android.synthetic.main.fragment_visitors_history.*

class VisitorsHistoryFragment : BaseFragmentNew(), SwipeRefreshLayout.OnRefreshListener,
    VisitorsPagerContract.HistoryView {
    // region Variables
    private var presenter: VisitorsPagerContract.HistoryPresenter? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    private var visitorsAdapter: VisitorsAdapter? = null
    // endregion

    // region BaseFragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before inflation so the presenter exists by the time onViewCreated wires listeners
        // to it; no view is touched here.
        init()
        return inflater.inflate(R.layout.fragment_visitors_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup refresh listener which triggers new data loading
        visitsRefreshLayout.setColorSchemeColors(ContextCompat.getColor(requireActivity(), R.color.colorAccent))
        visitsRefreshLayout.setOnRefreshListener(this)

        val staggeredGridLayoutManager = WrapContentLinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        rvData.layoutManager = staggeredGridLayoutManager
        // The listener reports a page number when scrolling nears the end, and that number is
        // passed straight to the presenter to fetch the next chunk.
        scrollListener = object : EndlessRecyclerViewScrollListener(staggeredGridLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                presenter?.onLoadMore(page)
            }
        }
        // The cast is needed only because the property is a nullable var; it was assigned a
        // non-null object just above.
        rvData.addOnScrollListener(scrollListener as EndlessRecyclerViewScrollListener)

        // Forwards item clicks to the presenter
        RvItemClickSupport.addTo(rvData).setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                presenter?.onVisitorClick(position)
            }
        })
        // Called last so that any presenter reaction finds the layout manager, scroll listener and
        // refresh layout already in place.
        presenter?.viewIsReady()
    }

    override fun onContentLoadStart() {}
    // endregion

    // region View
    override fun setRefreshLayout(isRefreshing: Boolean) {
        visitsRefreshLayout.isRefreshing = isRefreshing
    }

    override fun showShimmer() {
        shimmerViewContainer.visible()
    }

    override fun hideShimmer() {
        shimmerViewContainer.gone()
    }

    // Gives 0 until initAdapter has created an adapter.
    override fun getAdapterItemsSize() = visitorsAdapter?.itemCount ?: 0

    override fun clearPage() {
        // Resets the scroll listener's page count, so the next onLoadMore numbers pages from its
        // start again.
        scrollListener?.clearPage()
    }

    override fun initAdapter(items: List<NotificationsResidentItem>) {
        // updateAdapter only notifies this adapter and passes no new items, so later changes show
        // only through the list the adapter was built with.
        visitorsAdapter = VisitorsAdapter(items)
        rvData.adapter = visitorsAdapter
        rvData.isNestedScrollingEnabled = false
    }

    override fun updateAdapter() {
        visitorsAdapter?.notifyDataSetChanged()
    }

    override fun showNoResults() {
        tvNoResults.visible()
    }

    override fun hideNoResults() {
        tvNoResults.gone()
    }
    // endregion

    // region SwipeRefreshLayout.OnRefreshListener
    override fun onRefresh() {
        presenter?.onRefresh()
    }
    // endregion

    // region Supportive methods
    fun init() {
        val dbHelper = dbHelper
        presenter = VisitorsHistoryPresenterImpl(dbHelper)
        presenter?.attachView(this)
    }
    // endregion

    // region Override
    override fun onDestroyView() {
        // Detaching before nulling lets the presenter drop its view reference; later callbacks
        // through presenter?. then do nothing.
        presenter?.detachView()
        presenter = null
        super.onDestroyView()
    }
    // endregion

    companion object {
        // region Base methods
        @JvmStatic
        fun newInstance() = VisitorsHistoryFragment()
    }
}
