/*
 * onViewCreated finds the list and refresh views, lets the subclass build its adapter and layout
 * manager, hooks scrolling and pull to refresh, then starts the first load. Every load start,
 * whether from creation or a pull, resets paging and calls getListData with page 1. Later pages
 * come only from the scroll check, which posts the request after letting the subclass add its
 * loading row. onContentLoadEnd stops the refresh spinner and hides the shimmer. The @JvmName
 * accessors give Java callers the same state under distinct method names.
 */
package com.garlero.riseliving.ui.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.common.recyclerViewDecorator.SpacingItemDecoration

/**
 * Base for paged lists. The subclass makes the adapter and the layout manager and loads a page
 * when asked; this class binds them to the layout's list (R.id.rvData, else the first
 * RecyclerView), asks for the next page near the end of the list, and handles pull to refresh.
 *
 * [numberOfPages] is the page the next getListData call asks for: a load starts at 1 and the
 * subclass moves it on once a page has arrived. [isLastPage] stops paging.
 */
abstract class BaseFragmentWithScrollRecyclerView : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    var recyclerView: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * The setter also binds the adapter to the list, so an adapter assigned in initAdapter, or
     * swapped in later, shows without a separate call; before the list is found it is only stored.
     */
    var recyclerViewAdapter: RecyclerView.Adapter<*>? = null
        set(value) {
            field = value
            recyclerView?.adapter = value
        }

    var numberOfPages: Int = 1
    var isLastPage: Boolean = false

    var lastPage: Boolean
        @JvmName("getLastPageAlias") get() = isLastPage
        @JvmName("setLastPageAlias") set(value) {
            isLastPage = value
        }

    /**
     * Reads through to getDataListSize, so it is worked out again on every access.
     */
    val dataListSize: Int?
        @JvmName("getDataListSizeAlias") get() = getDataListSize()

    abstract fun getLayoutManager(): RecyclerView.LayoutManager?

    abstract fun getDataListSize(): Int?

    /**
     * Creates the adapter and sets [recyclerViewAdapter].
     */
    abstract fun initAdapter()

    /**
     * Loads the given page: onContentLoadStart passes 1, and the scroll check passes the current
     * numberOfPages.
     */
    abstract fun getListData(page: Int)

    /**
     * True while a page is being loaded (usually: the last row is the loading row); no further
     * page is asked for then. Called only when the list has items.
     */
    abstract fun isLoadMoreInProgress(): Boolean

    /**
     * Adds the loading row at the end of the list before the next page is asked for.
     */
    open fun addLoaderInList() {
    }

    @JvmName("getNumberOfPagesAlias")
    fun getNumberOfPages(): Int = numberOfPages

    @JvmName("setNumberOfPagesAlias")
    fun setNumberOfPages(page: Int) {
        numberOfPages = page
    }

    @JvmName("setLastPageFunAlias")
    fun setLastPage(isLastPage: Boolean) {
        this.isLastPage = isLastPage
    }

    @JvmName("getRecyclerViewAdapterAlias")
    fun getRecyclerViewAdapter(): RecyclerView.Adapter<*>? = recyclerViewAdapter

    @JvmName("setRecyclerViewAdapterAlias")
    fun setRecyclerViewAdapter(adapter: RecyclerView.Adapter<*>?) {
        recyclerViewAdapter = adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the layout has no view with these ids, the view tree is searched depth first; when
        // nothing is found the field stays null and every later list or refresh call here does
        // nothing.
        recyclerView = view.findViewById(R.id.rvData) ?: findFirst(view, RecyclerView::class.java)
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout) ?: findFirst(view, SwipeRefreshLayout::class.java)

        swipeRefreshLayout?.setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorAccent))
        swipeRefreshLayout?.setOnRefreshListener(this)

        // recyclerView is already set at this point, so the adapter setter binds the adapter as
        // soon as initAdapter assigns it; the layout manager is attached next, and the assignment
        // below binds the same adapter again.
        initAdapter()
        recyclerView?.layoutManager = getLayoutManager()
        recyclerView?.adapter = recyclerViewAdapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive dy is a downward scroll, and RecyclerView also reports 0, 0 when the
                // visible range changes after a layout pass, so a page that does not fill the
                // screen can still trigger the next load; upward scrolls never do.
                if (dy >= 0) checkLoadMore(recyclerView)
            }
        })

        onContentLoadStart()
    }

    private fun checkLoadMore(list: RecyclerView) {
        // Page 1 is asked for by onContentLoadStart; more pages only once it has arrived.
        if (isLastPage || numberOfPages <= 1) return
        // A null size counts as empty, so no page is asked for.
        val size = getDataListSize() ?: 0
        if (size <= 0 || isLoadMoreInProgress()) return
        // Only LinearLayoutManager and its subclasses are measured; with any other manager the
        // list never pages.
        val layoutManager = list.layoutManager as? LinearLayoutManager ?: return
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // With 20 items and VISIBLE_THRESHOLD 2, the next page is asked for once position 18 or
        // later is visible; NO_POSITION, when nothing is laid out, never triggers it.
        if (lastVisible != RecyclerView.NO_POSITION && lastVisible >= layoutManager.itemCount - VISIBLE_THRESHOLD) {
            // The request runs on a later pass of the message loop rather than inside the scroll
            // callback, where RecyclerView does not allow adapter updates; the flags are checked
            // again because several scroll events can queue a post before the first one adds the
            // loader row.
            list.post {
                if (isLastPage || isLoadMoreInProgress()) return@post
                addLoaderInList()
                // A full refresh, so the loading row just added is drawn.
                recyclerViewAdapter?.notifyDataSetChanged()
                getListData(numberOfPages)
            }
        }
    }

    override fun onRefresh() {
        onContentLoadStart()
    }

    /**
     * Starts again from the first page; offline, the retry snackbar is shown instead.
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        // Offline, paging is left as it was and nothing is requested.
        if (checkConnection(context)) {
            // Resetting first makes the request ask for page 1, and lets paging run again after an
            // earlier load reached the last page.
            resetPagination()
            getListData(numberOfPages)
        }
    }

    /**
     * Ends both kinds of loading indicator, so it serves a pull to refresh as well as a first
     * load.
     */
    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        swipeRefreshLayout?.isRefreshing = false
        hideShimmerView()
    }

    fun resetPagination() {
        numberOfPages = 1
        isLastPage = false
    }

    fun startSwipeRefresh() {
        swipeRefreshLayout?.isRefreshing = true
    }

    /**
     * The list's loading placeholder (R.id.shimmerViewContainer), where the layout has one.
     */
    val shimmerViewContainer: View?
        get() = view?.findViewById(R.id.shimmerViewContainer)

    fun hideShimmerView() {
        // Uses the same lookup as shimmerViewContainer and does nothing if the layout has no
        // placeholder or the view is gone.
        view?.findViewById<View>(R.id.shimmerViewContainer)?.gone()
    }

    /**
     * Puts a gap between the rows of the list.
     */
    fun setSpaceItemDecoration() {
        // Each call adds a further decoration rather than replacing one.
        val spacing = resources.getDimensionPixelSize(R.dimen.dimen_8dp)
        recyclerView?.addItemDecoration(SpacingItemDecoration(spacingStart = spacing))
    }

    /**
     * A pre-order search: the view itself is checked before its children, and the first match in
     * child order wins.
     */
    private fun <T : View> findFirst(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findFirst(view.getChildAt(i), type)?.let { return it }
            }
        }
        return null
    }

    companion object {
        /**
         * How close to the end of the list the last visible row may come, in rows, before the next
         * page is asked for.
         */
        const val VISIBLE_THRESHOLD = 2
    }
}
