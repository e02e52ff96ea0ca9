/*
 * A ViewPager that ignores every touch, so pages move only when the code changes them, for example
 * with setCurrentItem. The constructors use reflection to replace its private scroller with one
 * that animates each page change over a fixed 450 ms with deceleration.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager : ViewPager {
    constructor(context: Context) : super(context) {
        setMyScroller()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setMyScroller()
    }

    /*
    * Override the Scroller instance with our own class so we can change the
    * duration
    */
    private fun setMyScroller() {
        try {
            val viewpager = ViewPager::class.java
            val scroller = viewpager.getDeclaredField("mScroller")
            scroller.isAccessible = true
            scroller[this] = MyScroller(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class MyScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // The requested duration is discarded, so every programmatic page change takes 450 ms.
            super.startScroll(startX, startY, dx, dy, 450)
        }
    }

    override fun onTouchEvent(ev: MotionEvent) : Boolean {
        return false
    }

    /**
     * Returning false from both touch handlers stops the pager from intercepting drags, so child
     * views still get their touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) : Boolean {
        return false
    }
}
