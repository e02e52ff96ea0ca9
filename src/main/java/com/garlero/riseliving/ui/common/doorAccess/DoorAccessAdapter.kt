/*
 * Shows a list of doors in a RecyclerView. Header rows are plain TextViews built in code, and door
 * rows are inflated from door_access_item. On an enabled door row, finishing a slide sends an
 * open-door event on the EventBus with the row's position. It then reveals a key, a helper panel
 * and a countdown, and schedules one-second ticks on that holder's Handler, which end by fading
 * the row back or snapping it to default. The adapter-wide timerTask and isTimerShowing fields
 * track a one-time auto-swipe demo that runs on a java.util.Timer and is cancelled when a slide
 * reports position 1.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.content.Context
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.ui.common.doorAccess.ui.SlideButton
import com.garlero.riseliving.ui.common.doorAccess.ui.SliderListener
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.ViewUtil

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Rows whose isHeader is true become header TextViews. A null serviceId never matches the special
 * id checked in onCreateViewHolder, so it gets the default header styling.
 */
class DoorAccessAdapter(
    val context: Context,
    var data: ArrayList<DoorBeaconItem>,
    val isResident: Boolean = true,
    private val doorAccessType: String = "DOOR_ACCESS_MAIN",
    val serviceId: String?,
) : RecyclerView.Adapter<DoorAccessAdapter.DoorAccessViewHolder>() {

    /**
     * Views are looked up with safe casts, so a header holder, whose itemView is a bare TextView,
     * gets null for every field. That is why every use below goes through ?.
     */
    class DoorAccessViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cvDoor: CardView? = itemView.findViewById<View>(R.id.cvDoor) as? CardView
        val sliderButton: SlideButton? = itemView.findViewById<View>(R.id.sliderButton) as? SlideButton
        val progressBar: ProgressBar? = itemView.findViewById<View>(R.id.progressBar) as? ProgressBar
        val divider: View? = itemView.findViewById<View>(R.id.divider)
        val ivKey: ImageView? = itemView.findViewById<View>(R.id.ivKeyAccess) as? ImageView
        val llDoorOpenHelper: LinearLayout? = itemView.findViewById<View>(R.id.llDoorOpenHelper) as? LinearLayout
        val tvTimer: TextView? = itemView.findViewById<View>(R.id.tvTimer) as? TextView
        val pbLottie: LottieAnimationView? = itemView.findViewById<View>(R.id.pbLottieView) as? LottieAnimationView
        val tvMainTitle: TextView? = itemView.findViewById<View>(R.id.tvMainTitle) as? TextView
        val tvOpenDoorTitle: TextView? = itemView.findViewById<View>(R.id.tvOpenDoorTitle) as? TextView
        val tvCloseStatus: TextView? = itemView.findViewById<View>(R.id.tvCloseStatus) as? TextView
        /**
         * Counts against relayPulse. handleSlide sets it to 0 and clearData sets it to relayPulse,
         * and any pending tick that then sees relayIndex >= relayPulse resets the row at once.
         */
        var relayIndex: Int = 0
        /**
         * Created in onCreateViewHolder on the UI thread, so the countdown ticks posted here run
         * on that thread. Removing its callbacks cancels all pending ticks for this row.
         */
        var handler = Handler()
    }

    /**
     * Set when the demo starts and cleared only by slideProgress at position 1. While it is true,
     * a rebind at position 1 does not start the demo again.
     */
    private var isTimerShowing: Boolean = false
    /**
     * Assigned once and never set back to null, so showAutoSwipeEffect schedules the demo at most
     * once for each adapter instance.
     */
    private var timerTask: TimerTask? = null

    /**
     * Keeps the caller's list object itself and redraws every row, so no item animations run.
     */
    fun updateList(doorBeaconsList: ArrayList<DoorBeaconItem>) {
        data = doorBeaconsList
        notifyDataSetChanged()
    }

    /**
     * Both the view holder choice and the early return in onBindViewHolder rely on this per-row
     * flag.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position].isHeader) HEADER_TYPE else ITEM_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorAccessViewHolder {
        return if (viewType == HEADER_TYPE) {
            val textView = TextView(context)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only one fixed service id gets the smaller medium font. All other ids, and null, get
            // the larger light font.
            if (serviceId.equals("5629c5583949c780667d5c5f")) {
                // getDimension already returns pixels scaled for sp, so the size is set in PX to
                // avoid scaling it twice.
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.dimen_14sp))
                textView.setTypeface(ViewUtil.getFontTypeFace(context, "sf_pro_text_medium.ttf"))
            } else {
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.dimen_16sp))
                textView.setTypeface(ViewUtil.getFontTypeFace(context, "sf_pro_display_light.otf"))
            }
            textView.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
            params.gravity = Gravity.CENTER_VERTICAL
            textView.gravity = Gravity.CENTER_VERTICAL

            // Margins and layout params are set only on the main door-access screen. Other types
            // get a different text and keep the view's default layout params.
            if (doorAccessType == "DOOR_ACCESS_MAIN") {
                params.marginStart = context.resources.getDimensionPixelSize(R.dimen.dimen_20dp)
                params.marginEnd = context.resources.getDimensionPixelSize(R.dimen.dimen_20dp)
                params.topMargin = context.resources.getDimensionPixelSize(R.dimen.dimen_10dp)
                params.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dimen_15dp)
                textView.layoutParams = params
                textView.text = if (isResident) context.resources.getString(R.string.select_door)
                else context.resources.getString(R.string.select_door_staff)
            } else {
                textView.text = context.resources.getString(R.string.unlock_beacon_door_booking_page)
            }
            val padding = context.resources.getDimensionPixelSize(R.dimen.dimen_10dp)
            textView.setPadding(padding, padding, padding, padding)
            DoorAccessViewHolder(textView)
        } else {
            // Door rows come from the XML layout, so the holder's view lookups resolve here.
            DoorAccessViewHolder(parent.inflate(R.layout.door_access_item, false))
        }
    }

    override fun getItemCount() = data.size

    /**
     * Header rows return right after the type check. Door rows are fully restyled on every bind
     * because holders are reused between enabled and disabled doors.
     */
    override fun onBindViewHolder(holder: DoorAccessViewHolder, position: Int) {

        val item = data[position]

        if (getItemViewType(position) == HEADER_TYPE)
            return

        item.name?.let { doorName ->
            holder.tvMainTitle?.text = doorName
            holder.tvOpenDoorTitle?.text = doorName
        }
        // Shows the full pulse length, for example "5 second" for relayPulse 5, before any
        // countdown tick overwrites it.
        holder.tvTimer?.text =
            "${item.relayPulse} ${context.getString(R.string.second)}"

        holder.cvDoor?.backgroundTintList =
            ContextCompat.getColorStateList(context, R.color.themeBackgroundColor)
        holder.sliderButton?.attachProgressBar(holder.progressBar)
        holder.sliderButton?.attachDivider(holder.divider)
        // Uses the holder's current adapter position rather than the bind parameter.
        holder.sliderButton?.setSlidePosition(holder.adapterPosition)

        // A door is slidable only when both its beacon and the door itself are enabled. Otherwise
        // the else branch locks the slider.
        val configurationEnabled =
            item.isCorrespondingBeaconEnabled && item.isDoorEnabled
        if (configurationEnabled) {
            holder.tvCloseStatus?.gone()
            holder.sliderButton?.thumb =
                ContextCompat.getDrawable(context, R.drawable.access_door_thumb)
            holder.sliderButton?.isClickable = true
            holder.sliderButton?.isEnabled = true

            // The demo runs only on the row at position 1, only when no demo is showing, and only
            // while the data manager's flag is true. showAutoSwipeEffect clears that flag.
            if (position == 1 && !isTimerShowing && App.dataManager?.isShowSwipeEffectDemo() == true) {
                showAutoSwipeEffect(holder)
            }
            // A fresh listener is set on every bind. It captures this holder and this item, so
            // later callbacks act on the row's current binding.
            holder.sliderButton?.setSlideButtonListener(object : SliderListener {
                override fun slideProgress(position: Int) {
                    // The position parameter here shadows the adapter position; it is the slider's
                    // reported progress position. Reaching 1 stops the demo timer so it does not
                    // fight the user's slide.
                    if (position == 1 && isTimerShowing) {
                        timerTask?.cancel()
                        isTimerShowing = false
                    }
                }

                // Locks the slider during a slide so it cannot be triggered again until
                // setSliderDefault or resetSliderWithAnimation turns it back on.
                override fun disableView() {
                    holder.sliderButton?.isClickable = false
                    holder.sliderButton?.isEnabled = false
                }

                // The counter is reset before the event goes out, so a clearData call arriving
                // during the countdown can end it.
                override fun handleSlide() {
                    holder.relayIndex = 0
                    performAPIRequest(holder.adapterPosition)
                    holder.ivKey?.visible()
                    holder.ivKey?.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.show_with_alpha_scale
                        )
                    )

                    holder.llDoorOpenHelper?.visible()
                    holder.llDoorOpenHelper?.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.show_from_left_alpha
                        )
                    )
                   holder.tvTimer?.visible()
                    holder.tvTimer?.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.fade_in_with_delay
                        )
                    )

                    // One tick per second: count down the relay pulse, then reset the slider
                    for (index in 0..item.relayPulse + 1) {
                        // One tick is posted for each index from 0 to relayPulse + 1. For
                        // relayPulse 3 that is five ticks, at 300, 1300, 2300, 3300 and 4300 ms.
                        holder.handler.postDelayed({
                            // After clearData, the next tick resets the row and removes all the
                            // later ticks.
                            if(holder.relayIndex >= item.relayPulse){
                                setSliderDefault(holder = holder)
                                return@postDelayed
                            }
                            // Ticks for index 0 to relayPulse show the seconds left. For
                            // relayPulse 3, indexes 0 to 3 display 3, 2, 1 and 0 seconds. The
                            // flags are read from the captured item on each tick.
                            if (item.isCorrespondingBeaconEnabled &&
                                item.isDoorEnabled && index < item.relayPulse + 1 &&
                                holder.relayIndex < item.relayPulse) {
                                holder.tvTimer?.let { tvTimer ->
                                    if (tvTimer.isVisible) {
                                        tvTimer.text = "${item.relayPulse - index} ${context.getString(R.string.second)}"
                                        return@postDelayed
                                    }
                                }
                            }
                            // The last tick, index relayPulse + 1, starts the animated reset if
                            // the door is still enabled and the timer is still visible.
                            if (item.isCorrespondingBeaconEnabled &&
                                item.isDoorEnabled && index >= item.relayPulse + 1
                            ) {
                                holder.tvTimer?.let { tvTimer ->
                                    if (tvTimer.isVisible) {
                                        resetSliderWithAnimation(holder)
                                        return@postDelayed
                                    }
                                }
                            }
                            // Any other case, such as a door disabled mid-countdown or a hidden
                            // timer, falls through to an immediate reset.
                            setSliderDefault(holder = holder)

                        }, 300 + (index * 1000).toLong())
                    }
                }
            })
        } else {
            // Disabled doors show the disabled thumb, have their progress forced to 0 and accept
            // no input.
            holder.sliderButton?.thumb =
                ContextCompat.getDrawable(context, R.drawable.access_door_disable_thumb)
            holder.sliderButton?.setProgressAnimate(0)
            holder.sliderButton?.isClickable = false
            holder.sliderButton?.isEnabled = false

            // The status text is shown only when the door itself is disabled. A door that is
            // enabled but has a disabled beacon gets a locked slider with no message.
            if (!item.isDoorEnabled) {
                holder.tvCloseStatus?.text = context.getString(R.string.outside_available_hours)
                holder.tvCloseStatus?.visible()
            } else {
                holder.tvCloseStatus?.gone()
            }
        }
    }

    /**
     * Timer runs the task on its own background thread, so each tick posts the progress change to
     * the slider's UI thread. Starting after 200 ms and repeating every 50 ms, count rises by 5
     * and reaches 60 on the twelfth tick.
     */
    private fun showAutoSwipeEffect(holder: DoorAccessViewHolder) {
        if (timerTask == null) {
            var count = 0
            val task = object : TimerTask() {
                override fun run() {
                    holder.sliderButton?.post(object : Runnable {
                        override fun run() {
                            count += 5
                            holder.sliderButton?.setProgressAnimate(count, 0, true)
                            if(count == 60){
                                count = 0
                                // This cancel resolves to the enclosing TimerTask, which stops
                                // further ticks before the slider is set back to 0.
                                cancel()
                                holder.sliderButton?.setProgressAnimate(count, 0, false)
                            }
                        }
                    })
                }
            }
            timerTask = task
            Timer().schedule(task, 200, 50)
            // Set right after scheduling so that other binds at position 1 skip the demo while it
            // plays.
            isTimerShowing = true
            App.dataManager?.showSwipeEffectDemo(false)
        }
    }

    private fun performAPIRequest(adapterPosition: Int) {
        // Only sends the row position as an open-door event. Whatever listens on the EventBus
        // decides what happens next.
        EventBus.passEvent(Event().getOpenDoorEvent(adapterPosition))
    }

    /**
     * Removes the pending ticks first so that no later tick calls setSliderDefault during the
     * fade. The views then fade out in a staggered order: the timer at once, then the Lottie view
     * at 300 ms, the helper panel at 600 ms and the key at 900 ms. Each one is hidden in its
     * onAnimationEnd.
     */
    fun resetSliderWithAnimation(holder: DoorAccessViewHolder) {

        holder.handler.removeCallbacksAndMessages(null)
        val slideOnFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out)

        slideOnFadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                holder.tvTimer?.invisible()
            }

            override fun onAnimationRepeat(p0: Animation?) {}
        })
        holder.tvTimer?.startAnimation(slideOnFadeOut)
        holder.pbLottie?.startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.fade_in_with_delay
            )
        )
        holder.pbLottie?.visible()
        holder.pbLottie?.isClickable = true
        holder.pbLottie?.playAnimation()
        val pbLottieFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        pbLottieFadeOut.startOffset = 300

        pbLottieFadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                holder.pbLottie?.gone()
            }

            override fun onAnimationRepeat(p0: Animation?) {}
        })
        holder.pbLottie?.startAnimation(pbLottieFadeOut)

        val fadeOutDoor = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        fadeOutDoor.startOffset = 600
        fadeOutDoor.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                holder.llDoorOpenHelper?.gone()
            }

            override fun onAnimationRepeat(p0: Animation?) {}
        })
        holder.llDoorOpenHelper?.startAnimation(fadeOutDoor)

        val fadeOutKey = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        fadeOutKey.startOffset = 900
        fadeOutKey.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                holder.ivKey?.gone()
            }

            override fun onAnimationRepeat(p0: Animation?) {}
        })
        holder.ivKey?.startAnimation(fadeOutKey)
        // The slider is re-enabled straight away instead of waiting for the fades to finish.
        holder.sliderButton?.setProgressAnimate(0, 800)
        holder.sliderButton?.isClickable = true
        holder.sliderButton?.isEnabled = true
    }

    /**
     * Makes the next pending tick for this row reset it without animation. doorPosition must be a
     * valid index into data.
     */
    fun clearData(doorPosition: Int, holder: DoorAccessViewHolder) {
        holder.relayIndex = data[doorPosition].relayPulse
    }

    /**
     * An immediate reset with no animation. It is also used when the countdown is cut short or the
     * door becomes unavailable.
     */
    private fun setSliderDefault(holder: DoorAccessViewHolder) {
        holder.handler.removeCallbacksAndMessages(null)
        holder.tvTimer?.gone()
        holder.sliderButton?.isClickable = true
        holder.sliderButton?.isEnabled = true
        holder.llDoorOpenHelper?.gone()
        holder.ivKey?.gone()
        holder.sliderButton?.setProgressAnimate(0)
    }

    /**
     * The id equals the row position, so it follows the position and not the door.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Private view type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        private const val HEADER_TYPE = 1
        private const val ITEM_TYPE = 2
    }
}
