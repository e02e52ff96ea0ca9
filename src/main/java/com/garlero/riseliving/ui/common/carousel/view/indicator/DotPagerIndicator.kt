/*
 * Builds a row of DotView children, one per page, and restyles them when the page changes.
 * setNoOfPages must run first, because onPageChange only touches children that already exist.
 */
package com.garlero.riseliving.ui.common.carousel.view.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.typedef.DotViewStateTypedef
import com.garlero.riseliving.utils.views.dotView.DotView

/**
 * The dots under the image carousel (pagerIndicatorDot in fragment_carousel_images): one
 * [DotView] per page, the current one active and full size, the others smaller the farther they
 * are. Hidden when there is at most one page.
 */
class DotPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setNoOfPages(noOfPages: Int) {
        removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.dimen_8dp)
        val margin = resources.getDimensionPixelSize(R.dimen.dimen_4dp)
        for (i in 0 until noOfPages) {
            val dot = DotView(context)
            val params = LayoutParams(size, size)
            params.setMargins(margin, margin, margin, margin)
            dot.layoutParams = params
            addView(dot)
        }
        // The row is hidden for zero pages and for a single page.
        visibility = if (noOfPages > 1) VISIBLE else GONE
    }

    fun onPageChange(index: Int) {
        for (i in 0 until childCount) {
            val dot = getChildAt(i) as? DotView ?: continue
            dot.state = if (i == index) DotViewStateTypedef.ACTIVE else DotViewStateTypedef.INACTIVE
            // Dots within one step of the current page are MEDIUM and the rest SMALL. With five
            // pages and index 2, dots 1 to 3 are MEDIUM and dots 0 and 4 are SMALL. An index out
            // of range leaves every dot inactive.
            dot.size = if (kotlin.math.abs(i - index) <= 1) DotViewStateTypedef.MEDIUM else DotViewStateTypedef.SMALL
        }
    }
}
