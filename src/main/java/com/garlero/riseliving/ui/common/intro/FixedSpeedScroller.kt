/*
 * Replaces the duration of every scroll started through either startScroll overload with one
 * constant. The deceleration curve given to the base Scroller still shapes the motion, and
 * positions and distances pass through unchanged.
 */
package com.garlero.riseliving.ui.common.intro

import android.content.Context
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

/**
 * Scroller for the intro pager: every page change takes the same time, whatever duration the
 * pager asks for, so the slides move slowly and evenly.
 */
class FixedSpeedScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, DURATION_MS)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, DURATION_MS)
    }

    companion object {
        private const val DURATION_MS = 800
    }
}
