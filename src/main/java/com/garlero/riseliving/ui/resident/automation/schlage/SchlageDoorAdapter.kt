/*
 * Drives a RecyclerView that can hold a nearby-door header at position 0, an online-section header
 * at position 1, loader rows and swipe-to-unlock door rows. getItemViewType picks the row kind
 * from each item's flags and position, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder attaches a SliderListener to each door row's SlideButton. A completed slide
 * sends the unlock either through SchlageHelper or through onItemClickListener. It then runs a
 * timed sequence on the row's own Handler that replays a Lottie indicator and finally resets the
 * row. A one-time demo swipe on the door row at position 0 is driven by a shared TimerTask and the
 * isTimerShowing flag.
 */
package com.garlero.riseliving.ui.resident.automation.schlage

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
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
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.ListItemHeaderBinding
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.common.doorAccess.ui.SlideButton
import com.garlero.riseliving.ui.common.doorAccess.ui.SliderListener
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.staff.NearbyDoorViewHolder
import com.garlero.riseliving.ui.resident.automation.schlage.staff.SchlageStaffNearbyDoorFragment
import com.garlero.riseliving.ui.util.data.DataManager
import java.util.Timer
import java.util.TimerTask

/**
 * schlageItems is read by index in every bind and listener callback, so its size and order must
 * match what the RecyclerView was last told. doorType falls back to 1 when null.
 * schlageStaffNearbyDoorFragment is only handed to the nearby-door header holder.
 */
class SchlageDoorAdapter(
    private val context: Context,
    private val isStaffNearbySection: Boolean,
    private val doorType: Int?,
    private val dataManager: DataManager,
    private var schlageItems: List<SchlageDevice>,
    private val childFragmentManager: FragmentManager,
    private val schlageStaffNearbyDoorFragment: SchlageStaffNearbyDoorFragment? = null,
    private var onItemClickListener: OnItemClickListener? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Demo swipe task. It is assigned once and never set back to null, so showAutoSwipeEffect
     * schedules the demo at most once per adapter instance.
     */
    private var timerTask: TimerTask? = null
    /**
     * Set to true when the demo is scheduled. It blocks a second demo start in onBindViewHolder
     * and lets a real user slide cancel the demo through slideProgress.
     */
    private var isTimerShowing = false
    /**
     * Drives the post-slide sequence: handleSlide posts relayPulse + 2 callbacks. With 5, ticks 0
     * to 5 can show the Lottie indicator and tick 6 resets the row. clearData uses the same value
     * as a stop marker.
     */
    private val relayPulse = 5
    /**
     * View type codes. The two header types are tied to positions 0 and 1, so a header flag
     * anywhere else falls through to the loader or door row type.
     */
    private val viewTypeNearByDoorHeader = 1
    private val viewTypeOnlineSectionHeader = 2
    private val viewTypeDoorList = 3
    private val viewTypeLoader = 4

    /**
     * Checks are ordered: header flags only count at their fixed position, showLoading is checked
     * next, and anything else is a door row. Example: an item with isOnlineSectionHeader at
     * position 2 renders as a door row unless showLoading is set.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 && schlageItems[position].isNearbyDoorHeader -> viewTypeNearByDoorHeader
            position == 1 && schlageItems[position].isOnlineSectionHeader -> viewTypeOnlineSectionHeader
            schlageItems[position].showLoading -> viewTypeLoader
            else -> viewTypeDoorList
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == viewTypeNearByDoorHeader) {
            NearbyDoorViewHolder(
                context,
                parent.inflate(R.layout.list_item_fragment_container, false),
                doorType = doorType ?: 1,
                schlageStaffNearbyDoorFragment = schlageStaffNearbyDoorFragment,
                childFragmentManager = childFragmentManager
            )
        } else if (viewType == viewTypeOnlineSectionHeader) {
            ViewHolderOnlineHeader(
                ListItemHeaderBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                ), schlageItems
            )
        } else if (viewType == viewTypeDoorList) {
            // Door rows receive isStaffNearbySection so the holder can set its card margins at
            // creation time.
            ViewHolder(parent.inflate(R.layout.door_access_item, false), isStaffNearbySection)
        } else {
            ViewHolderLoaderItem(
                ItemProgressLoaderBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Fetched for every view type, but only the door row branch reads it.
        val schlageDevice = schlageItems[position]
        when (getItemViewType(position)) {
            viewTypeNearByDoorHeader -> {
                // Nothing for now
            }

            viewTypeOnlineSectionHeader -> {
                val vh = holder as ViewHolderOnlineHeader
                vh.bind()
            }

            viewTypeDoorList -> {
                val vh = holder as ViewHolder
                // Holders are recycled across devices, so on every bind the timer and status views
                // are hidden and the slider is restored to an enabled, fully opaque state.
                vh.tvTimer?.gone()
                vh.tvCloseStatus?.gone()
                vh.tvOpenStatus?.gone()
                // The title and the nearby/online subtitle are only written when the name is
                // non-null. A nameless device keeps whatever text the recycled view last showed.
                schlageDevice.name?.let {
                    vh.tvMainTitle?.text = it
                    vh.tvOpenDoorTitle?.text = if (schlageDevice.platinumDevice != null)
                        context.resources.getString(R.string.nearby)
                    else
                        context.resources.getString(R.string.online)
                }
                val cardColorDrawable = ContextCompat.getColorStateList(
                    context, R.color.themeBackgroundColor
                )
                vh.cvDoor?.backgroundTintList = cardColorDrawable
                vh.sliderButton?.attachProgressBar(vh.progressBar)
                vh.sliderButton?.attachDivider(vh.divider)
                // adapterPosition is read here at bind time. The listener callbacks below read it
                // again when they fire, since the row may have moved by then.
                vh.sliderButton?.slidePosition = vh.adapterPosition
                vh.sliderButton?.thumb = ContextCompat.getDrawable(context, R.drawable.access_door_thumb)
                vh.sliderButton?.alpha = 1f
                vh.sliderButton?.isClickable = true
                vh.sliderButton?.isEnabled = true

                // The demo runs only at position 0, only when none is already showing, and only
                // while DataManager still reports the demo flag as true.
                if (position == 0 && !isTimerShowing && dataManager.isShowSchlageSwipeEffectDemo == true) {
                    showAutoSwipeEffect(vh)
                }

                // setSlideButtonListener replaces any listener from an earlier bind of this
                // holder, so each callback acts on the device currently at this holder's position.
                vh.sliderButton?.setSlideButtonListener(object : SliderListener {
                    override fun canSwipeInOfflineMode(): Boolean {
                        val itemCount = schlageItems.size
                        // Returns false for a position of -1 or one past the end of the list.
                        // Otherwise, swiping in offline mode is allowed only for devices that have
                        // a platinumDevice.
                        return !(vh.adapterPosition < 0 || itemCount <= vh.adapterPosition)
                                && schlageItems[vh.adapterPosition].platinumDevice != null
                    }

                    override fun slideProgress(position: Int) {
                        // A value of 1 from the slider while the demo is showing cancels the
                        // TimerTask, so the demo stops moving the slider under the user.
                        if (position == 1 && isTimerShowing) {
                            timerTask?.cancel()
                            isTimerShowing = false
                        }
                    }

                    override fun disableView() {
                        vh.sliderButton?.isClickable = false
                        vh.sliderButton?.isEnabled = false
                    }

                    override fun handleSlide() {
                        // Setting relayIndex to 0 re-arms the tick sequence. clearData sets it to
                        // relayPulse to stop it.
                        vh.relayIndex = 0
                        val slidPosition = vh.adapterPosition
                        // If the row is no longer in the list, no request is sent and the slider
                        // returns to rest.
                        if (slidPosition < 0 || slidPosition >= schlageItems.size) {
                            setSliderDefault(vh)
                            return
                        }
                        performUnlockRequest(context, slidPosition)
                        vh.ivKey?.visible()
                        vh.ivKey?.startAnimation(
                            AnimationUtils.loadAnimation(
                                context, R.anim.show_with_alpha_scale
                            )
                        )
                        vh.llDoorOpenHelper?.visible()
                        vh.llDoorOpenHelper?.startAnimation(
                            AnimationUtils.loadAnimation(
                                context, R.anim.show_from_left_alpha
                            )
                        )
                        // Posts relayPulse + 2 callbacks on this row's Handler at i * 1000 + 300
                        // ms. With relayPulse = 5, ticks 0 to 5 fire at 300 to 5300 ms and show or
                        // replay the Lottie indicator. Tick 6, at 6300 ms, resets the row with
                        // fade-outs. If clearData ran before a tick, that tick calls
                        // setSliderDefault, which removes the remaining ticks.
                        for (i in 0..relayPulse + 1) {
                            vh.handler.postDelayed({
                                if (vh.relayIndex >= relayPulse) {
                                    setSliderDefault(vh)
                                } else if (i < relayPulse + 1 && vh.relayIndex < relayPulse) {
                                    val lottieAnimation =
                                        AnimationUtils.loadAnimation(context, R.anim.fade_in_with_delay)
                                    // When the indicator is already visible from an earlier tick,
                                    // the fade-in runs with zero duration, so only the first tick
                                    // visibly fades it in.
                                    vh.pbLottie?.apply {
                                        if (isVisible()) {
                                            lottieAnimation.duration = 0
                                        }
                                    }
                                    vh.pbLottie?.startAnimation(lottieAnimation)
                                    vh.pbLottie?.visible()
                                    vh.pbLottie?.isClickable = true
                                    vh.pbLottie?.playAnimation()

                                } else if (i >= relayPulse + 1) {
                                    // reset views
                                    resetSliderWithAnimation(vh)
                                } else {
                                    setSliderDefault(vh)
                                }
                            }, i * 1000L + 300L)
                        }
                    }
                })
            }

            viewTypeLoader -> {
                val vh = holder as ViewHolderLoaderItem
                vh.bind()
            }
        }
    }

    override fun getItemCount(): Int {
        return schlageItems.size
    }

    /**
     * Starts the demo: after 200 ms, a Timer thread fires every 50 ms and posts a step to the
     * slider's thread. Each step adds 5 and animates the slider. The twelfth step reaches 60,
     * cancels the TimerTask and sets the slider back to 0 without animation. The DataManager
     * setter is called with false right after scheduling.
     */
    private fun showAutoSwipeEffect(vh: ViewHolder) {
        if (timerTask == null) {
            // sliderValue is changed only inside the posted runnables, which all run on the
            // slider's thread, so the steps never race on it.
            var sliderValue = 0

            // Use TimerTask to run on a timer
            timerTask = object : TimerTask() {
                override fun run() {
                    // Post to the main thread for UI updates
                    vh.sliderButton?.post(object : Runnable {
                        override fun run() {
                            sliderValue += 5
                            vh.sliderButton?.setProgressAnimate(sliderValue, 0, true)
                            // cancel() resolves to the enclosing TimerTask, because Runnable has
                            // no cancel method, so this stops the timer itself.
                            if (sliderValue == 60) {
                                // Reset the slider value
                                sliderValue = 0
                                // Cancel the timer task
                                cancel()
                                vh.sliderButton?.setProgressAnimate(0, 0, false)
                            }
                        }
                    })
                }
            }
            Timer().schedule(timerTask, 200, 50)
            isTimerShowing = true
            dataManager.showSchlageSwipeEffectDemo(false)
        }
    }

    /**
     * Devices with a platinumDevice are opened directly through SchlageHelper, using the
     * application context. All others are passed to onItemClickListener by position, and nothing
     * is sent when no listener is set.
     */
    private fun performUnlockRequest(context: Context, adapterPosition: Int) {
        val device = schlageItems[adapterPosition]
        if (device.platinumDevice != null) {
            SchlageHelper.getInstance(context.applicationContext)
                .openDeviceLock(device)
        } else {
            onItemClickListener?.onClick(adapterPosition)
        }
    }

    /**
     * Stop hook for the tick sequence: the next pending tick sees relayIndex >= relayPulse and
     * calls setSliderDefault, which clears the rest.
     */
    fun clearData(vh: ViewHolder) {
        vh.relayIndex = relayPulse // To avoid animation recurrence
    }

    /**
     * Removes the remaining ticks first. It then fades out the indicator, helper row and key with
     * start offsets of 300, 600 and 900 ms, hiding each view when its fade ends, while the slider
     * is animated back to 0 and re-enabled.
     */
    fun resetSliderWithAnimation(vh: ViewHolder) {
        vh.handler.removeCallbacksAndMessages(null)
        val lottieFadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        lottieFadeAnimation.startOffset = 300
        lottieFadeAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                vh.pbLottie?.gone()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        vh.pbLottie?.startAnimation(lottieFadeAnimation)

        val openLockFadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        openLockFadeAnimation.startOffset = 600
        openLockFadeAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                vh.llDoorOpenHelper?.gone()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        vh.llDoorOpenHelper?.startAnimation(openLockFadeAnimation)

        val ivAccessFadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        ivAccessFadeAnimation.startOffset = 900
        ivAccessFadeAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                vh.ivKey?.gone()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        vh.ivKey?.startAnimation(ivAccessFadeAnimation)

        vh.sliderButton?.setProgressAnimate(0, 800)
        vh.sliderButton?.isClickable = true
        vh.sliderButton?.isEnabled = true
    }

    /**
     * Immediate counterpart of resetSliderWithAnimation: it cancels pending ticks and hides the
     * unlock views without fades, leaving the slider enabled at 0.
     */
    private fun setSliderDefault(vh: ViewHolder) {
        vh.handler.removeCallbacksAndMessages(null)
        vh.pbLottie?.gone()
        vh.sliderButton?.isClickable = true
        vh.sliderButton?.isEnabled = true
        vh.llDoorOpenHelper?.gone()
        vh.ivKey?.gone()
        vh.sliderButton?.setProgressAnimate(0)
    }

    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Sets isLoader and calls executePendingBindings, so the change is applied right away
         * instead of on the next frame.
         */
        fun bind() {
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }

    class ViewHolderOnlineHeader(
        val binding: ListItemHeaderBinding,
        private val schlageItems: List<SchlageDevice>
    ) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // Reads the list given to the holder at creation. Example: two headers plus one door
            // give a size of 3, so the header is shown; with only two items it is hidden.
            binding.isVisible = schlageItems.size > 2
            binding.executePendingBindings()
        }
    }

    /**
     * Views are looked up once with safe casts, so a missing id or a view of another type leaves
     * the field null, and every use in the adapter goes through a safe call. progressBar, divider
     * and pbLottie take their ids from the com.garlero.unitedproperties R class.
     */
    class ViewHolder(itemView: View, isStaffNearbySection: Boolean) :
        RecyclerView.ViewHolder(itemView) {
        val cvDoor: CardView? = itemView.findViewById<View>(R.id.cvDoor) as? CardView
        val sliderButton: SlideButton? = itemView.findViewById<View>(R.id.sliderButton) as? SlideButton
        val progressBar: ProgressBar? =
            itemView.findViewById<View>(com.garlero.unitedproperties.R.id.progressBar) as? ProgressBar
        val divider: View? = itemView.findViewById(com.garlero.unitedproperties.R.id.divider)
        val ivKey: ImageView? = itemView.findViewById<View>(R.id.ivKeyAccess) as? ImageView
        val llDoorOpenHelper: LinearLayout? = itemView.findViewById<View>(R.id.llDoorOpenHelper) as? LinearLayout
        val tvTimer: TextView? = itemView.findViewById<View>(R.id.tvTimer) as? TextView
        val pbLottie: LottieAnimationView? =
            itemView.findViewById<View>(com.garlero.unitedproperties.R.id.pbLottieView) as? LottieAnimationView
        val tvMainTitle: TextView? = itemView.findViewById<View>(R.id.tvMainTitle) as? TextView
        val tvOpenDoorTitle: TextView? = itemView.findViewById<View>(R.id.tvOpenDoorTitle) as? TextView
        val tvOpenStatus: TextView? = itemView.findViewById<View>(R.id.tvOpenStatus) as? TextView
        val tvCloseStatus: TextView? = itemView.findViewById<View>(R.id.tvCloseStatus) as? TextView
        /**
         * Stop marker for the tick sequence: 0 while ticks may run, relayPulse once clearData is
         * called.
         */
        var relayIndex: Int = 0
        /**
         * Handler() binds to the Looper of the thread that creates the holder. Each row's ticks
         * live on its own Handler, so removeCallbacksAndMessages(null) on one row leaves other
         * rows' sequences alone.
         */
        var handler = Handler()

        init {
            // Rows in the staff nearby section get dimen_4dp start and end margins on the card,
            // set once when the holder is created.
            if (isStaffNearbySection) {
                (cvDoor?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart =
                    itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_4dp)
                (cvDoor?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd =
                    itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_4dp)
            }
        }
    }
}
