/*
 * Lets page-change scroll animations run for a settable duration by swapping the ViewPager's
 * internal scroller, via reflection, for one that ignores the duration it is given and uses its
 * own. The swap happens at construction. If reflection fails, the pager keeps its stock scroller
 * and setScrollDuration has no effect on it.
 */
package com.garlero.riseliving.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.Scroller

import androidx.viewpager.widget.ViewPager

import java.lang.reflect.Field

class ViewPagerCustomDuration : ViewPager {

    private var mScroller: FixedSpeedScroller? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        // Replace ViewPager's private 'mScroller' field via reflection
        try {
            val scroller: Field =
                    ViewPager::class.java.getDeclaredField("mScroller")
            scroller.isAccessible = true

            // We need interpolator arg, so we use Interpolator instance
            val interpolator: Interpolator = DecelerateInterpolator()
            mScroller =
                    FixedSpeedScroller(context, interpolator)
            scroller[this] = mScroller
        } catch (e: Exception) {
            return
        }
    }

    fun setScrollDuration(millis: Int) {
        mScroller?.setScrollDuration(millis)
    }

    private class FixedSpeedScroller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {

        /**
         * Defaults to 500 ms until setScrollDuration changes it, and applies to each scroll
         * started after that.
         */
        private var mDuration = 500

        override fun startScroll(startX: Int,
                                 startY: Int,
                                 dx: Int,
                                 dy: Int,
                                 duration: Int) {
            // The duration ViewPager computes is discarded, so every page scroll takes mDuration
            // whatever distance or speed led to it.
            super.startScroll(startX, startY, dx, dy, mDuration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, mDuration)
        }

        fun setScrollDuration(millis: Int) {
            mDuration = millis
        }
    }

}
