/*
 * A SeekBar from 0 to 100 whose release decides the outcome. At 90 or more, when the listener
 * allows an offline open or the device is connected, the thumb jumps to the end and the listener
 * is told to disable the view and then handle the slide. Otherwise the thumb animates back to 0
 * over 300 ms. Drags by the user are forwarded as progress; moves set in code are not.
 */
package com.garlero.riseliving.ui.common.doorAccess.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatSeekBar

import com.garlero.riseliving.utils.BaseUtil

/**
 * Filled in by the sign-in/home work.
 *
 * A slide-to-open control: dragging the thumb to the end opens the door through the listener;
 * letting go earlier slides it back.
 */
class SlideButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    private var listener: SliderListener? = null
    private var progressBar: ProgressBar? = null
    private var divider: View? = null
    /** The list position of the row this button is in. */
    @set:JvmName("slidePositionValue")
    var slidePosition: Int = 0
    private var animator: ValueAnimator? = null

    init {
        max = MAX_PROGRESS
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) listener?.slideProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // With no listener, or with one that allows offline use, canOpen is true without
                // checking the connection; the connection is checked only when the listener
                // returns false.
                val canOpen = listener?.canSwipeInOfflineMode() != false || BaseUtil.checkConnection(context)
                // Example: a release at 92 opens; a release at 89 springs back.
                if (progress >= MAX_PROGRESS - COMPLETE_MARGIN && canOpen) {
                    setProgressAnimate(MAX_PROGRESS)
                    listener?.disableView()
                    listener?.handleSlide()
                } else {
                    setProgressAnimate(0, RESET_DURATION)
                }
            }
        })
    }

    fun attachProgressBar(progressBar: ProgressBar?) {
        this.progressBar = progressBar
    }

    fun attachDivider(divider: View?) {
        this.divider = divider
    }

    fun setSlidePosition(position: Int) {
        slidePosition = position
    }

    fun setSlideButtonListener(listener: SliderListener) {
        this.listener = listener
    }

    /**
     * Moves the thumb to [progress] over [duration] ms (at once for 0). [isDemo] marks the swipe
     * hint, which does not notify the listener.
     */
    fun setProgressAnimate(progress: Int, duration: Int = 0, isDemo: Boolean = false) {
        // Any running animation is cancelled first, so two animators never fight over the thumb.
        animator?.cancel()
        if (duration <= 0) {
            this.progress = progress
            return
        }
        animator = ValueAnimator.ofInt(this.progress, progress).apply {
            this.duration = duration.toLong()
            addUpdateListener { this@SlideButton.progress = it.animatedValue as Int }
            start()
        }
    }

    companion object {
        const val MAX_PROGRESS = 100
        const val COMPLETE_MARGIN = 10
        const val RESET_DURATION = 300
    }
}
