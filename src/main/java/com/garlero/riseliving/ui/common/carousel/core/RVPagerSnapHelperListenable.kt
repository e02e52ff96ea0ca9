/*
 * Turns a RecyclerView into a one-page-at-a-time pager and drives a listener from one scroll
 * listener. On every scroll it reports the leading visible pages with their offset from the list's
 * center. When scrolling stops it reports the page the snap helper has centered. pageStates is one
 * list reused for every scroll event, and selectedIndex remembers the last reported page, so
 * settling again on the same page reports nothing.
 */
package com.garlero.riseliving.ui.common.carousel.core

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

/**
 * Makes a horizontal RecyclerView snap one page at a time like a pager and reports the pages to a
 * [RVPagerStateListener]. Up to [maxPages] visible pages are reported while scrolling.
 */
class RVPagerSnapHelperListenable(private val maxPages: Int = 3) {

    private val pageStates = ArrayList<VisiblePageState>()
    private var selectedIndex = RecyclerView.NO_POSITION

    fun attachToRecyclerView(recyclerView: RecyclerView?, listener: RVPagerStateListener) {
        if (recyclerView == null) return
        val snapHelper = PagerSnapHelper()
        // SnapHelper.attachToRecyclerView throws IllegalStateException if an OnFlingListener is
        // already set, so any earlier one is cleared first.
        recyclerView.onFlingListener = null
        snapHelper.attachToRecyclerView(recyclerView)
        selectedIndex = RecyclerView.NO_POSITION

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return

                val parentCenterX = recyclerView.width / 2
                pageStates.clear()
                // Example: first 4, last 7 and maxPages 3 give the range 4..6; a maxPages of 0 or
                // less gives an empty range, so an empty list is reported.
                for (index in first..minOf(last, first + maxPages - 1)) {
                    val view = layoutManager.findViewByPosition(index) ?: continue
                    val viewCenterX = view.left + view.width / 2
                    val distancePixels = viewCenterX - parentCenterX
                    // distance is measured in page widths. Example: width 1000 and left -300 give
                    // center 200; in a 1000-wide list the offset is -300 and the distance 0.3.
                    val distance = if (view.width > 0) abs(distancePixels).toFloat() / view.width else 0f
                    pageStates.add(VisiblePageState(index, view, viewCenterX, distancePixels, distance))
                }
                // The same list is cleared on the next scroll, so a listener that keeps it must
                // copy it.
                listener.onPageScroll(pageStates)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val layoutManager = recyclerView.layoutManager ?: return
                val snapView: View = snapHelper.findSnapView(layoutManager) ?: return
                val index = layoutManager.getPosition(snapView)
                if (index != RecyclerView.NO_POSITION && index != selectedIndex) {
                    selectedIndex = index
                    listener.onPageSelected(index)
                }
            }
        })
    }
}
