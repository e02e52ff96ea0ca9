package com.garlero.riseliving.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.garlero.riseliving.R

/**
 * Small view animations: sliding bars in from the bottom and out again, and opening or closing a
 * block by animating its height.
 */
object AnimUtil {

    private const val SLIDE_DURATION = 300L

    /**
     * Shows the view sliding up from below its place.
     */
    @Suppress("UNUSED_PARAMETER")
    fun showUpView(view: View?, context: Context?) {
        view ?: return
        if (view.visibility == View.VISIBLE && view.translationY == 0f) return
        view.animate().cancel()
        view.visibility = View.VISIBLE
        view.translationY = slideDistance(view)
        view.animate()
            .translationY(0f)
            .setDuration(SLIDE_DURATION)
            .setInterpolator(DecelerateInterpolator())
            .setListener(null)
    }

    fun showUpTextView(textView: TextView?, text: String?, context: Context?) {
        textView ?: return
        textView.text = text
        showUpView(textView, context)
    }

    /**
     * Slides the view down out of sight, then removes it from the layout.
     */
    @Suppress("UNUSED_PARAMETER")
    fun hideDownView(view: View?, context: Context?) {
        view ?: return
        if (view.visibility != View.VISIBLE) return
        view.animate().cancel()
        view.animate()
            .translationY(slideDistance(view))
            .setDuration(SLIDE_DURATION)
            .setInterpolator(AccelerateInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.animate().setListener(null)
                    view.visibility = View.GONE
                    view.translationY = 0f
                }
            })
    }

    /**
     * Brings a floating button back into its place, sliding in from below it when fromBottom is
     * true and from above it otherwise; it stays in the layout either way.
     */
    fun showViewFromToBottom(view: View?, fromBottom: Boolean) {
        view ?: return
        view.animate().cancel()
        view.visibility = View.VISIBLE
        view.translationY = if (fromBottom) slideDistance(view) else -slideDistance(view)
        view.animate()
            .translationY(0f)
            .setDuration(SLIDE_DURATION)
            .setInterpolator(DecelerateInterpolator())
            .setListener(null)
    }

    /**
     * Opens a block to [targetHeight] pixels over [duration] ms.
     */
    fun expand(view: View?, duration: Long, targetHeight: Int) {
        animateHeight(view, duration, targetHeight, null)
    }

    /**
     * Like [expand], keeping the bottom of [nestedScrollView] in sight while the block opens, for
     * blocks at the end of a scrolling screen.
     */
    fun expandAtBottom(view: View?, duration: Long, targetHeight: Int, nestedScrollView: NestedScrollView?) {
        animateHeight(view, duration, targetHeight) {
            nestedScrollView?.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * Closes a block to no height over [duration] ms and then removes it from the layout.
     */
    fun collapse(view: View?, duration: Long) {
        view ?: return
        stopHeightAnimation(view)
        val startHeight = view.height
        if (duration <= 0 || startHeight == 0 || view.visibility != View.VISIBLE) {
            setHeight(view, 0)
            view.visibility = View.GONE
            return
        }
        ValueAnimator.ofInt(startHeight, 0).apply {
            this.duration = duration
            addUpdateListener { setHeight(view, it.animatedValue as Int) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                }
            })
            view.setTag(R.id.height_animator, this)
            start()
        }
    }

    /**
     * The block's running height animation (kept in its tag) stops where it is, and a running close
     * no longer hides it.
     */
    private fun stopHeightAnimation(view: View) {
        (view.getTag(R.id.height_animator) as? ValueAnimator)?.apply {
            removeAllListeners()
            cancel()
        }
    }

    private fun animateHeight(view: View?, duration: Long, targetHeight: Int, onStep: (() -> Unit)?) {
        view ?: return
        stopHeightAnimation(view)
        val startHeight = if (view.visibility == View.VISIBLE) view.height else 0
        setHeight(view, startHeight)
        view.visibility = View.VISIBLE
        if (duration <= 0) {
            setHeight(view, targetHeight)
            onStep?.invoke()
            return
        }
        ValueAnimator.ofInt(startHeight, targetHeight).apply {
            this.duration = duration
            addUpdateListener {
                setHeight(view, it.animatedValue as Int)
                onStep?.invoke()
            }
            view.setTag(R.id.height_animator, this)
            start()
        }
    }

    private fun setHeight(view: View, height: Int) {
        val params = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        params.height = height
        view.layoutParams = params
    }

    private fun slideDistance(view: View): Float {
        val parentHeight = (view.parent as? View)?.height ?: 0
        return maxOf(view.height, parentHeight - view.top, 1).toFloat()
    }
}
