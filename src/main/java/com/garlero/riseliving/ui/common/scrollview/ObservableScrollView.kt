/*
 * Tracks one touch gesture at a time. A down records where scrolling started, each scroll change
 * is forwarded with the gesture flags, and an up or cancel compares the last position with the
 * start to report a direction. dispatchTouchEvent clears dragging on every down so that a new
 * gesture can begin.
 */
package com.garlero.riseliving.ui.common.scrollview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.widget.NestedScrollView

/**
 * NestedScrollView that reports its scroll position and touch gestures to
 * ObservableScrollViewCallbacks.
 */
class ObservableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var callbacks: ObservableScrollViewCallbacks? = null
    /**
     * The last position seen by onScrollChanged, compared with gestureStartY when the gesture
     * ends.
     */
    private var prevScrollY = 0
    private var gestureStartY = 0
    /**
     * Stays true from a gesture's down until the first scroll change after it, so only that change
     * is flagged.
     */
    private var firstScroll = false
    private var dragging = false

    fun setScrollViewCallbacks(listener: ObservableScrollViewCallbacks?) {
        callbacks = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        callbacks?.onScrollChanged(t, firstScroll, dragging)
        if (firstScroll) firstScroll = false
        prevScrollY = t
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Cleared before the down reaches interception; otherwise startGesture would return early
        // as if a gesture were still under way.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) dragging = false
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) startGesture()
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startGesture()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                firstScroll = false
                val state = when {
                    // For example, a start at 100 with 340 last seen gives UP, 60 gives DOWN, and
                    // 100 gives STOP.
                    prevScrollY > gestureStartY -> ScrollState.UP
                    prevScrollY < gestureStartY -> ScrollState.DOWN
                    else -> ScrollState.STOP
                }
                callbacks?.onUpOrCancelMotionEvent(state)
            }
        }
        return super.onTouchEvent(ev)
    }

    private fun startGesture() {
        // Interception and touch handling can both see the same down; this guard limits
        // onDownMotionEvent to one call.
        if (dragging) return
        dragging = true
        firstScroll = true
        gestureStartY = scrollY
        callbacks?.onDownMotionEvent()
    }
}
