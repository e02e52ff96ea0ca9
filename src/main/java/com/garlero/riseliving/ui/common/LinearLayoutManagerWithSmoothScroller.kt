/*
 * smoothScrollToPosition starts a new scroller for each call, aimed at the target row. The
 * scroller asks this manager which way the target lies. It stops with the row's start edge at the
 * list's start, whereas LinearSmoothScroller by default stops a row that lies below the screen at
 * the bottom edge.
 */
package com.garlero.riseliving.ui.common

import android.content.Context
import android.graphics.PointF

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A linear layout manager whose smoothScrollToPosition snaps the target row to the start.
 */
class LinearLayoutManagerWithSmoothScroller(
    context: Context?,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller = TopSnappedSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private inner class TopSnappedSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * Delegates to the outer manager, so the scroller knows the direction before the target
         * row is laid out.
         */
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@LinearLayoutManagerWithSmoothScroller.computeScrollVectorForPosition(targetPosition)
        }

        override fun getVerticalSnapPreference(): Int = SNAP_TO_START

        override fun getHorizontalSnapPreference(): Int = SNAP_TO_START
    }
}
