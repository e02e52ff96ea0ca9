/*
 * Base fragment for a paged list shown inside a NestedScrollView with pull-to-refresh.
 * onViewCreated lets the subclass build the adapter, attaches it, and loads page 0 through
 * onContentLoadStart. Reaching the bottom of the scroll view requests the next page via getList.
 * Subclasses must call onContentLoadEnd when a page arrives to allow the next request, and can
 * call checkLastPage with the page size to stop paging. numberOfPages, loading and isLastPage are
 * the state shared between the scroll listener and these calls.
 */
package com.garlero.riseliving.ui.base.baseLists

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import java.util.ArrayList

abstract class BaseListNestedScrollFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    var list: ArrayList<*>? = null
    var numberOfPages: Int = 0
    /**
     * True means a next-page request may be sent; it is set false when one is sent and back to
     * true only in onContentLoadEnd, so at most one page request is in flight.
     */
    private var loading = true
    var pastVisiblesItems: Int = 0
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var isLastPage = false

    abstract fun getList(page: Int)

    abstract fun initAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorAccent))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        val linearLayoutManager =
            WrapContentLinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        // Must run before the next line, because initAdapter is where the subclass assigns
        // adapter; a null adapter leaves the list empty.
        initAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvData).isNestedScrollingEnabled = false
        // A zero change duration makes item updates apply without the default crossfade.
        requireView().findViewById<RecyclerView>(R.id.rvData).itemAnimator?.changeDuration = 0

        // Loads the next page when the scroll view is scrolled down to its bottom
        requireView().findViewById<NestedScrollView>(R.id.neested_scroll).setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                if (v.getChildAt(v.childCount - 1) != null) {
                    // The bottom is reached when scrollY is at least child height minus viewport
                    // height: with a 2000 px child and an 800 px viewport this fires from scrollY
                    // 1200. It also fires only while scrolling down.
                    if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight &&
                        scrollY > oldScrollY
                    ) {
                        visibleItemCount = linearLayoutManager.childCount
                        totalItemCount = linearLayoutManager.itemCount
                        pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition()

                        if (loading && isLastPage.not()) {
                            // For example, 4 visible rows starting at position 6 of 10 gives 10 >=
                            // 10, so the next page is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
                                // Incremented before the call, so the first scroll request after a
                                // refresh asks for page 1, since page 0 was loaded by
                                // onContentLoadStart.
                                numberOfPages += 1
                                loading = false
                                getList(numberOfPages)
                            }
                        }
                    }
                }

            }
        })
        onContentLoadStart()
    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    /**
     * A null count leaves isLastPage unchanged; 7 items marks the last page, while exactly 10 does
     * not.
     */
    open fun checkLastPage(countItems: Int?) {
        if (countItems != null) {
            isLastPage = countItems < COUNT_ITEMS_IN_ONE_PAGE
        }
    }

    /**
     * With a connection, this resets the list and the page counter and reloads from page 0.
     * Without one, it calls onContentLoadEnd so the spinner stops and paging is re-armed. It does
     * nothing if the view is already gone.
     */
    override fun onContentLoadStart() {
        view?.context?.let {
            if (checkConnection(it)) {
                snackbar?.dismiss()
                list?.clear()
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
                numberOfPages = 0
                getList(0)
            } else {
                onContentLoadEnd()
            }
        }
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        // Re-arms the scroll listener so the next bottom-of-list scroll can request another page.
        loading = true
        activity?.let { activity ->
            if (activity.isFinishing.not()) {
                view?.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer)?.gone()
                view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
            }
        }
    }

    companion object {
        const val COUNT_ITEMS_IN_ONE_PAGE = 10
    }
}
