/*
 * Fires onLoadMore once per page, then waits until the list grows before it can fire again. Each
 * onScrolled reads the last visible position and the item count. It resets paging when the count
 * fell and clears loading when it rose, then asks for the next page near the end. currentPage,
 * previousTotalItemCount and loading carry this between calls, and clearPage restores them.
 */
package com.garlero.riseliving.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled to within [setVisibleThreshold] items of its
 * end. Pages are counted from 0; the first request made by scrolling is page 1. The count goes back
 * to 0 when the list shrinks or [clearPage] is called.
 */
abstract class EndlessRecyclerViewScrollListener private constructor(
    private val layoutManager: LinearLayoutManager,
    private val lastVisibleIndexListener: LastVisibleIndexListener?,
    private val spanCount: Int
) : RecyclerView.OnScrollListener() {

    interface LastVisibleIndexListener {
        fun getLastVisibleIndex(newLastVisibleIndex: Int)
    }

    /**
     * The threshold counts rows, so it is multiplied by the span count: a 3-column grid asks 15
     * items ahead by default.
     */
    private var visibleThreshold = DEFAULT_VISIBLE_THRESHOLD * spanCount
    private var currentPage = STARTING_PAGE_INDEX
    private var previousTotalItemCount = 0
    /**
     * Starts true, so the first count seen is stored in previousTotalItemCount before the
     * threshold test in the same call can ask for page 1.
     */
    private var loading = true

    constructor(layoutManager: LinearLayoutManager) : this(layoutManager, null, 1)

    constructor(layoutManager: LinearLayoutManager, lastVisibleIndexListener: LastVisibleIndexListener) :
        this(layoutManager, lastVisibleIndexListener, 1)

    constructor(layoutManager: GridLayoutManager) : this(layoutManager, null, layoutManager.spanCount)

    abstract fun onLoadMore(page: Int, totalItemsCount: Int)

    fun setVisibleThreshold(threshold: Int) {
        visibleThreshold = threshold * spanCount
    }

    fun clearPage() {
        currentPage = STARTING_PAGE_INDEX
        previousTotalItemCount = 0
        loading = true
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = layoutManager.itemCount

        lastVisibleIndexListener?.getLastVisibleIndex(lastVisibleItemPosition)

        // The list was emptied or replaced: start again from the first page.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = STARTING_PAGE_INDEX
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                loading = true
            }
        }

        // A larger item count means the last request has been answered.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        // With threshold 5 and 20 items, last visible position 15 gives 20 > 20, which is false;
        // position 16 gives 21 > 20, so the next page is asked for with a count of 20.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount)
            loading = true
        }
    }

    companion object {
        private const val DEFAULT_VISIBLE_THRESHOLD = 5
        private const val STARTING_PAGE_INDEX = 0
    }
}
