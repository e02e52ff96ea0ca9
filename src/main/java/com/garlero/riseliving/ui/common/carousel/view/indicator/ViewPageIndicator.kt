/*
 * Keeps a row of plain dot views in step with a ViewPager. setIndicatorViewPager draws one dot per
 * adapter page and registers a page change listener; each selection repaints every dot. The dot
 * count is read once, when the pager is set.
 */
package com.garlero.riseliving.ui.common.carousel.view.indicator

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.garlero.riseliving.R

/**
 * A row of dots under a ViewPager, one per page, the current page's dot highlighted.
 */
class ViewPageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager? = null

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            selectDot(position)
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Draws one dot per page of the pager's adapter and follows its page changes.
     */
    fun setIndicatorViewPager(viewPager: ViewPager?) {
        // The listener is removed from the previous pager first, so an old pager cannot keep
        // repainting these dots.
        this.viewPager?.removeOnPageChangeListener(pageChangeListener)
        this.viewPager = viewPager
        removeAllViews()
        // A null pager or a null adapter gives no dots and no listener.
        val count = viewPager?.adapter?.count ?: 0
        val size = resources.getDimensionPixelSize(R.dimen.dimen_8dp)
        val margin = resources.getDimensionPixelSize(R.dimen.dimen_4dp)
        for (i in 0 until count) {
            val dot = View(context)
            val params = LayoutParams(size, size)
            params.setMargins(margin, margin, margin, margin)
            dot.layoutParams = params
            addView(dot)
        }
        viewPager?.addOnPageChangeListener(pageChangeListener)
        selectDot(viewPager?.currentItem ?: 0)
    }

    private fun selectDot(position: Int) {
        for (i in 0 until childCount) {
            // Each dot gets its own new drawable, so coloring one never changes another. A
            // position out of range leaves every dot unselected.
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.OVAL
            val color = if (i == position) R.color.indicatorSelected else R.color.indicatorUnselected
            shape.setColor(ContextCompat.getColor(context, color))
            getChildAt(i).background = shape
        }
    }
}
