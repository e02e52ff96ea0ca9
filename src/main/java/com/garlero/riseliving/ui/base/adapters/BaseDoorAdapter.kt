/*
 * Drives a RecyclerView list of doors in which each row has a slide control; subclasses supply
 * each door's name, whether it is enabled, the open action and whether a swipe hint may play.
 * Binding a row resets its recycled views, styles the slider as enabled or disabled and, for the
 * first enabled row, may start a timer that nudges the slider as a hint. Completing a slide calls
 * doorOpen, reveals the key icon and helper panel, and queues timed steps on the row's Handler
 * that show a loading animation, then fade everything out and return the slider to zero. The hint
 * task and its showing flag are shared by all rows, while each holder keeps its own Handler and
 * relayIndex, which the queued steps read to decide whether to continue or reset at once.
 */
package com.garlero.riseliving.ui.base.adapters

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils.loadAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat.getColorStateList
import androidx.core.content.ContextCompat.getDrawable
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.common.doorAccess.ui.SlideButton
import com.garlero.riseliving.ui.common.doorAccess.ui.SliderListener
import java.util.Timer
import java.util.TimerTask

/**
 * The adapter never reads the item type itself: it uses doorList only for its size and leaves all
 * per-door data to the abstract hooks, which receive positions.
 */
abstract class BaseDoorAdapter<T>(
    private val context: Context,
    private val doorList: ArrayList<T>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each child view lookup is a safe cast, so a layout lacking an id yields null, and every use
     * below goes through ?. rather than failing.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The no-argument Handler posts to the looper of the thread that builds the holder, which
         * is the main thread when RecyclerView calls onCreateViewHolder; each row has its own, so
         * clearing it affects only that row's queued steps.
         */
        var handler = Handler()
        val cvDoor = itemView.findViewById<View>(R.id.cvDoor) as? CardView
        val sliderButton = itemView.findViewById<View>(R.id.sliderButton) as? SlideButton
        /**
         * The progress bar, divider and Lottie view ids come from a different R class than the
         * other views.
         */
        val progressBar = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.progressBar) as? ProgressBar
        val divider: View? = itemView.findViewById(com.garlero.unitedproperties.R.id.divider)
        val ivKey = itemView.findViewById<View>(R.id.ivKeyAccess) as? ImageView
        val llDoorOpenHelper = itemView.findViewById<View>(R.id.llDoorOpenHelper) as? LinearLayout
        val tvTimer = itemView.findViewById<View>(R.id.tvTimer) as? TextView
        val pbLottie = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.pbLottieView) as? LottieAnimationView
        val tvMainTitle = itemView.findViewById<View>(R.id.tvMainTitle) as? TextView
        val tvOpenDoorTitle = itemView.findViewById<View>(R.id.tvOpenDoorTitle) as? TextView
        val tvOpenStatus = itemView.findViewById<View>(R.id.tvOpenStatus) as? TextView
        val tvCloseStatus = itemView.findViewById<View>(R.id.tvCloseStatus) as? TextView
        /**
         * Compared with relayPulse by the steps queued in handleSlide: below it they run normally,
         * and at or above it the next step resets the row at once; handleSlide sets it to 0 and
         * clearData raises it.
         */
        var relayIndex = 0
    }

    // Moves the slider forward in small steps as a swipe hint, then resets it
    private fun showAutoSwipeEffect(holder: ViewHolder) {
        // timerTask is never set back to null in this class, so the hint runs at most once per
        // adapter instance, even after it cancels itself.
        if (timerTask == null) {
            var i = 0
            val timerTask2 = object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the Timer's background thread, so each tick posts its view
                    // work to the slider's UI thread; i is only changed inside these posted
                    // blocks.
                    holder.sliderButton?.post {
                        i += 5
                        holder.sliderButton?.setProgressAnimate(i, 0, true)
                        // Steps of 5 reach 60 after 12 ticks, about 600 ms at the 50 ms period;
                        // the task then cancels itself and snaps the slider back to 0 without
                        // clearing isTimerShowing.
                        if (i == 60) {
                            i = 0
                            cancel()
                            holder.sliderButton?.setProgressAnimate(0, 0, false)
                        }
                    }
                }
            }
            timerTask = timerTask2
            // The first tick comes after 200 ms, then one every 50 ms; the Timer object is not
            // kept, so the stored task is the only handle for stopping it.
            Timer().schedule(timerTask2, 200, 50)
            isTimerShowing = true
            // The subclass is notified as soon as the hint is scheduled, before it has finished.
            swipeDemoShown()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // Every row uses the same layout, and viewType is ignored.
        return ViewHolder(parent.inflate(R.layout.door_access_item, false))
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val viewHolder = holder as ViewHolder
        // Holders are recycled, so status views left visible for a previous door are hidden before
        // binding.
        viewHolder.tvTimer?.gone()
        viewHolder.tvCloseStatus?.gone()
        viewHolder.tvOpenStatus?.gone()
        val doorName = getDoorName(position)
        // When getDoorName returns null, neither title is set, so both keep whatever text the
        // holder last showed.
        doorName?.let {
            viewHolder.tvMainTitle?.text = it
            viewHolder.tvOpenDoorTitle?.text = it
        }
        viewHolder.cvDoor?.backgroundTintList = getColorStateList(context, R.color.themeBackgroundColor)
        viewHolder.sliderButton?.attachProgressBar(viewHolder.progressBar)
        viewHolder.sliderButton?.attachDivider(viewHolder.divider)
        // Uses the holder's current adapter position rather than the position argument.
        viewHolder.sliderButton?.setSlidePosition(viewHolder.adapterPosition)
        // enableDoor returns Boolean?, so null is treated like false and the row is drawn
        // disabled.
        if (enableDoor(position) == true) {
            viewHolder.sliderButton?.thumb = getDrawable(context, R.drawable.access_door_thumb)
            viewHolder.sliderButton?.alpha = 1.0f
            viewHolder.sliderButton?.isClickable = true
            viewHolder.sliderButton?.isEnabled = true
            // Only the first row can play the hint, and only while no hint is marked as showing
            // and the subclass allows it.
            if (position == 0 && !isTimerShowing && canDisplaySwipeEffectDemo()) {
                showAutoSwipeEffect(viewHolder)
            }
            // A new listener is set on every bind, replacing the one from the holder's previous
            // door.
            viewHolder.sliderButton?.setSlideButtonListener(object : SliderListener {

                override fun slideProgress(position: Int) {
                    // A slider report of 1 while the hint is showing cancels the hint task, so it
                    // stops moving the slider under the user.
                    if (position == 1 && isTimerShowing) {
                        timerTask?.cancel()
                        isTimerShowing = false
                    }
                }

                override fun disableView() {
                    viewHolder.sliderButton?.isClickable = false
                    viewHolder.sliderButton?.isEnabled = false
                }

                // Called when the slide completes: it resets relayIndex, asks the subclass to open
                // the door, animates in the key icon and helper panel, then queues the timed
                // steps.
                override fun handleSlide() {
                    viewHolder.relayIndex = 0
                    performOpenDoorRequest(viewHolder.adapterPosition)
                    viewHolder.ivKey?.visible()
                    viewHolder.ivKey?.startAnimation(
                        loadAnimation(context, R.anim.show_with_alpha_scale)
                    )
                    viewHolder.llDoorOpenHelper?.visible()
                    viewHolder.llDoorOpenHelper?.startAnimation(
                        loadAnimation(context, R.anim.show_from_left_alpha)
                    )
                    // With relayPulse at 1, max is 2, and the loop queues three steps at 300, 1300
                    // and 2300 ms: the first two show and replay the Lottie loader, and the third
                    // calls resetSliderWithAnimation.
                    val max = relayPulse + 1
                    for (i in 0..max) {
                        viewHolder.handler.postDelayed({
                            // This is checked first in every step, so once clearData raises
                            // relayIndex, the next pending step calls setSliderDefault, which also
                            // drops all remaining steps.
                            if (viewHolder.relayIndex >= relayPulse) {
                                setSliderDefault(viewHolder)
                                return@postDelayed
                            }
                            when {
                                i < relayPulse + 1 && viewHolder.relayIndex < relayPulse -> {
                                    val loadAnimation = loadAnimation(
                                        context,
                                        R.anim.fade_in_with_delay
                                    )
                                    viewHolder.pbLottie?.apply {
                                        // On the second step the loader is already visible, so the
                                        // fade-in is made instant and only the Lottie playback
                                        // restarts.
                                        if (isVisible()) {
                                            loadAnimation.duration = 0
                                        }
                                        startAnimation(loadAnimation)
                                        visible()
                                        isClickable = true
                                        playAnimation()
                                    }
                                }
                                // Reached only by the last step, where i is 2 with relayPulse at
                                // 1.
                                i >= relayPulse + 1 -> {
                                    resetSliderWithAnimation(viewHolder)
                                }
                                else -> setSliderDefault(viewHolder)
                            }
                        }, (i * 1000).toLong() + 300)
                    }
                }
            })
        } else {
            // Disabled doors get the disabled thumb, 30% opacity and a zeroed slider, and they
            // accept no input.
            viewHolder.sliderButton?.thumb = getDrawable(context, R.drawable.access_door_disable_thumb)
            viewHolder.sliderButton?.alpha = 0.3f
            viewHolder.sliderButton?.setProgressAnimate(0)
            viewHolder.sliderButton?.isClickable = false
            viewHolder.sliderButton?.isEnabled = false
        }
    }

    override fun getItemCount(): Int = doorList.size

    private fun performOpenDoorRequest(position: Int) {
        doorOpen(position)
    }

    /**
     * Setting relayIndex to relayPulse makes the next queued handleSlide step on this holder end
     * the sequence through setSliderDefault instead of showing the loader.
     */
    fun clearData(holder: ViewHolder) {
        holder.relayIndex = relayPulse
    }

    fun resetSliderWithAnimation(holder: ViewHolder) {
        // Queued steps are cleared first, so no loader step fires after the reset begins.
        holder.handler.removeCallbacksAndMessages(null)
        val fadeAnimation = loadAnimation(context, R.anim.fade_out)
        // The three fade-outs start 300, 600 and 900 ms in, hiding the loader, then the helper
        // panel, then the key icon; each view is set to gone only when its own fade ends.
        fadeAnimation.startOffset = 300
        fadeAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                holder.pbLottie?.gone()
            }
        })
        holder.pbLottie?.startAnimation(fadeAnimation)
        val fadeAnimation2 = loadAnimation(context, R.anim.fade_out)
        fadeAnimation2.startOffset = 600
        fadeAnimation2.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                holder.llDoorOpenHelper?.gone()
            }
        })
        holder.llDoorOpenHelper?.startAnimation(fadeAnimation2)
        val fadeAnimation3 = loadAnimation(context, R.anim.fade_out)
        fadeAnimation3.startOffset = 900
        fadeAnimation3.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                holder.ivKey?.gone()
            }
        })
        holder.ivKey?.startAnimation(fadeAnimation3)
        // The slider animates back to 0, with 800 as the second argument, while the fades run, and
        // it is re-enabled at once, so a new slide can begin before the fades finish.
        holder.sliderButton?.setProgressAnimate(0, 800)
        holder.sliderButton?.isClickable = true
        holder.sliderButton?.isEnabled = true
    }

    /**
     * Resets the row immediately and without animation: it clears queued steps, hides the loader,
     * helper panel and key icon, zeroes the slider and re-enables it.
     */
    internal fun setSliderDefault(holder: ViewHolder) {
        holder.handler.removeCallbacksAndMessages(null)
        holder.pbLottie?.gone()
        holder.sliderButton?.isClickable = true
        holder.sliderButton?.isEnabled = true
        holder.llDoorOpenHelper?.gone()
        holder.ivKey?.gone()
        holder.sliderButton?.setProgressAnimate(0)
    }

    /**
     * These hooks are keyed by adapter position and called during binding and on a completed
     * slide.
     */
    abstract fun getDoorName(position: Int): String?

    abstract fun enableDoor(position: Int): Boolean?

    abstract fun doorOpen(position: Int)

    /**
     * Read on each bind of row 0 while no hint is marked as showing; swipeDemoShown is called once
     * the hint is scheduled.
     */
    abstract fun canDisplaySwipeEffectDemo(): Boolean

    abstract fun swipeDemoShown()

    /**
     * Shared by every row; it holds the hint task once one is created.
     */
    private var timerTask: TimerTask? = null
    /**
     * Within this class, the flag is set when the hint starts and cleared only when a slide report
     * of 1 cancels it, so it stays true after the hint ends on its own.
     */
    internal var isTimerShowing: Boolean = false
    /**
     * Fixed at 1, it sets both how many loader steps handleSlide queues and the relayIndex value
     * that ends the sequence.
     */
    private val relayPulse = 1
}
