/*
 * Turns a vertical, single-finger drag on a view into swipe-to-dismiss. Each gesture starts at
 * ACTION_DOWN, which asks the callbacks whether dismissal is allowed and only then creates a
 * VelocityTracker; without a tracker, every later event of the gesture is ignored. ACTION_MOVE
 * moves the view and fades the parent's background once the drag is clearly vertical. ACTION_UP
 * either slides the view out and reports onDismiss, or animates it back. A second finger cancels
 * the gesture and drops the tracker.
 */
package com.garlero.riseliving.utils.listeners

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Touch listener that lets the user drag [view] up or down and dismiss it: past a quarter of its
 * height, or with a fast enough fling, the view slides out and [callbacks] is told; otherwise it
 * springs back. [parentView] (the dialog's decor view, when given) fades as the view moves away.
 * Multi-touch gestures are left to the view, so pinch zoom keeps working.
 */
class OnSlideViewListeners(
    private val view: View,
    private val parentView: View?,
    private val token: Any,
    private val callbacks: DismissCallbacks
) : View.OnTouchListener {

    /**
     * canDismiss is asked on every finger down. onDismiss runs only after the slide-out animation
     * ends, with the constructor's token passed back unchanged.
     */
    interface DismissCallbacks {
        fun canDismiss(token: Any): Boolean

        fun onDismiss(view: View, token: Any)
    }

    private val touchSlop: Int
    private val minFlingVelocity: Int
    private val maxFlingVelocity: Int
    private val animationTime: Long

    private var downX = 0f
    private var downY = 0f
    private var swiping = false
    private var velocityTracker: VelocityTracker? = null

    init {
        val configuration = ViewConfiguration.get(view.context)
        touchSlop = configuration.scaledTouchSlop
        // Sixteen times the platform minimum fling speed; ACTION_UP compares it with speeds in
        // pixels per second.
        minFlingVelocity = configuration.scaledMinimumFlingVelocity * 16
        maxFlingVelocity = configuration.scaledMaximumFlingVelocity
        animationTime = view.context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The raw coordinates are used so that moving the view does not shift the reference point.
        event.offsetLocation(v.translationX, v.translationY)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                swiping = false
                if (callbacks.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain().also { it.addMovement(event) }
                }
                // Returning false lets the view's own touch handling see the down as well, so its
                // clicks and gestures still start.
                return false
            }

            // After this the tracker is null, so the remaining moves and the up of this gesture
            // return false at once.
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (swiping) {
                    cancelSwipe()
                }
                recycleTracker()
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                val tracker = velocityTracker ?: return false
                if (event.pointerCount > 1) return false
                tracker.addMovement(event)
                val deltaX = event.rawX - downX
                val deltaY = event.rawY - downY
                // The drag becomes a swipe once its vertical part passes the touch slop and its
                // sideways part is under half the vertical one. For example, 30 px down and 10 px
                // across qualifies; 30 px down and 20 px across does not.
                if (!swiping && abs(deltaY) > touchSlop && abs(deltaX) < abs(deltaY) / 2) {
                    swiping = true
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (swiping) {
                    view.translationY = deltaY
                    parentView?.background?.alpha = alphaFor(deltaY)
                    return true
                }
                return false
            }

            MotionEvent.ACTION_UP -> {
                val tracker = velocityTracker ?: return false
                tracker.addMovement(event)
                tracker.computeCurrentVelocity(1000)
                val deltaY = event.rawY - downY
                val velocityY = tracker.yVelocity
                val wasSwiping = swiping
                var dismiss = false
                // The distance rule dismisses in the drag's direction; a matching fling below
                // replaces this with the fling's direction.
                var dismissDown = deltaY > 0
                if (swiping) {
                    // With a view 800 px tall, a release more than 200 px from the start dismisses
                    // at any speed.
                    if (abs(deltaY) > view.height / 4f) {
                        dismiss = true
                    } else if (abs(velocityY) in minFlingVelocity.toFloat()..maxFlingVelocity.toFloat()) {
                        // A fling only dismisses when it goes the same way as the drag.
                        dismiss = (velocityY > 0) == (deltaY > 0)
                        dismissDown = velocityY > 0
                    }
                }
                if (dismiss) {
                    animateOut(dismissDown)
                } else if (swiping) {
                    cancelSwipe()
                }
                recycleTracker()
                swiping = false
                // Consuming the up after a swipe keeps it from also becoming a click on the view.
                return wasSwiping
            }

            MotionEvent.ACTION_CANCEL -> {
                if (swiping) {
                    cancelSwipe()
                }
                recycleTracker()
                swiping = false
                return false
            }
        }
        return false
    }

    private fun animateOut(down: Boolean) {
        val distance = (if (view.height > 0) view.height else view.rootView.height).toFloat()
        view.animate()
            .translationY(if (down) distance else -distance)
            .alpha(0f)
            .setDuration(animationTime)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The view has one shared property animator, so the listener is removed first;
                    // otherwise a later animation started without a new listener would report the
                    // dismissal again.
                    view.animate().setListener(null)
                    callbacks.onDismiss(view, token)
                }
            })
    }

    private fun cancelSwipe() {
        view.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(animationTime)
            .setListener(null)
        parentView?.background?.alpha = 255
    }

    private fun alphaFor(deltaY: Float): Int {
        val height = if (view.height > 0) view.height.toFloat() else 1f
        val fraction = (abs(deltaY) / height).coerceIn(0f, 1f)
        // Example: height 800 and a 200 px drag give fraction 0.25 and alpha 191. A drag of 800 px
        // or more gives 0. An unmeasured view counts as 1 px tall, so it fades fully at once.
        return (255 * (1f - fraction)).toInt()
    }

    /**
     * Nulling the field is what makes the rest of the gesture do nothing until the next down.
     */
    private fun recycleTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }
}
