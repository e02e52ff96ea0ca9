/*
 * While locked, both touch hooks return false without calling the pager's own handling. The pager
 * then neither takes drags from its pages nor scrolls itself, but setCurrentItem still changes
 * pages.
 */
package com.garlero.riseliving.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be switched off; pages then change only through code or tabs.
 */
class SwipeLockableViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var isSwipeLocked = false

    fun setSwipeLocked(isSwipeLocked: Boolean) {
        this.isSwipeLocked = isSwipeLocked
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return !isSwipeLocked && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return !isSwipeLocked && super.onInterceptTouchEvent(ev)
    }
}
