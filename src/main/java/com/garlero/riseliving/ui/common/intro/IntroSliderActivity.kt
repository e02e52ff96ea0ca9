/*
 * Runs a five-step intro made of a ViewPager of animations, a radio group of progress dots, and a
 * title and description whose text is swapped with a slide-down then slide-up animation.
 * Next-button taps and swipes both end up setting counterSlide, which then drives the checked dot,
 * the text lookup and which bottom controls show. On the last slide an action-button row replaces
 * Next and Skip. Each exit button clears the first-launch flag, opens notification settings with a
 * boolean extra named for the chosen mode, and closes the activities beneath it in the task.
 */
package com.garlero.riseliving.ui.common.intro

import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.profile.notificationsSettings.NotificationsSettingsActivity
import com.garlero.riseliving.visible
import kotlinx.android.synthetic.main.activity_intro.*

class IntroSliderActivity : BaseActivity() , Animation.AnimationListener {

    private lateinit var animSlideUpAlpha: Animation
    private lateinit var animSlideDownAlpha: Animation
    // 1-based number of the shown slide, from 1 to 5. The pager, the dots and the string arrays
    // all index it as counterSlide - 1.
    var counterSlide: Int = 1

    private val titleArray = arrayOf(
        R.string.intro_title_1,
        R.string.intro_title_2,
        R.string.intro_title_3,
        R.string.intro_title_4,
        R.string.intro_title_5
    )

    private val descriptionArray = arrayOf(
        R.string.intro_description_1,
        R.string.intro_description_2,
        R.string.intro_description_3,
        R.string.intro_description_4,
        R.string.intro_description_5
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        animSlideUpAlpha =
            AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up_with_alpha_intro)
        animSlideDownAlpha =
            AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down_with_alpha_intro)
        // Only the slide-down animation reports back, and its end triggers the text swap in
        // onAnimationEnd.
        animSlideDownAlpha?.setAnimationListener(this)

        val llButtons = findViewById<LinearLayout>(R.id.llButtons)
        llButtons.gone()

        val adapter = AnimPagerAdapter(applicationContext)
        vpAnim.adapter = adapter

        // Replace the pager's private scroller through reflection
        try {
            // Finds ViewPager's private scroller field by name and installs a FixedSpeedScroller
            // in it. If the field is missing or cannot be set, the pager keeps its default
            // scroller.
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val scroller = FixedSpeedScroller(vpAnim.context)
            mScroller.set(vpAnim, scroller)
        } catch (error: NoSuchFieldException) {
            // mScroller field not found
        } catch (error: IllegalArgumentException) {
            // Ignore
        } catch (error: IllegalAccessException) {
            // Ignore
        }

        btnNotNow.setOnClickListener {
            goToNotificationSettings("turnOffAll")
        }

        tvSkip.setOnClickListener {
            goToNotificationSettings("turnOnAll")
        }

        btnActivate.setOnClickListener {
            goToNotificationSettings("turnOnAll")
        }

        btnNext.setOnClickListener {
            // Example: going from 5 gives 6, which wraps to 1, so the pager returns to the first
            // page.
            counterSlide++
            if (counterSlide == 6) {
                counterSlide = 1
            }
            if (counterSlide < 6) {
                rgProgress.check(rgProgress.getChildAt(counterSlide - 1).id)
                // Changing the page also fires onPageSelected below, which derives counterSlide
                // again from the same position.
                vpAnim.currentItem = counterSlide - 1
                setText()
            }
            updateBottomViewsVisibility()
        }

        vpAnim.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Position is 0-based, so the fifth page gives counterSlide 5 and shows the action
                // buttons.
                counterSlide = position + 1
                rgProgress.check(rgProgress.getChildAt(counterSlide - 1).id)
                setText()
                updateBottomViewsVisibility()
            }

        })

        // Checks the first dot to match counterSlide's starting value of 1.
        rgProgress.check(rgProgress.getChildAt(0).id)

    }

    // Slide 5 swaps Next for the llButtons row and hides Skip. Every other slide shows Next and
    // hides the row.
    private fun updateBottomViewsVisibility() {
        if (counterSlide == 5) {
            llButtons.visible()
            btnNext.gone()
            tvSkip.gone()
        } else {
            btnNext.visible()
            llButtons.gone()
        }
    }

    override fun onResume() {
        super.onResume()
        this.sendFirebaseAnalyticsScreenView(analyticsNames.introSliderActivity)
    }

    // Starts only the fade-out. The new strings are chosen when it ends, so they follow
    // counterSlide at that moment, not at this call.
    fun setText(){
        tvTitle.startAnimation(animSlideDownAlpha)
        tvDescription.startAnimation(animSlideDownAlpha)
    }

    override fun onAnimationEnd(animation: Animation?) {
        // Text is read from the arrays at counterSlide - 1, then both views slide back in. The
        // slide-up animation has no listener, so the cycle stops there.
        if (animation == animSlideDownAlpha){
            tvTitle.text = getString(titleArray[counterSlide - 1])
            tvDescription.text = getString(descriptionArray[counterSlide - 1])
            tvTitle.startAnimation(animSlideUpAlpha)
            tvDescription.startAnimation(animSlideUpAlpha)
        }
    }

    private fun goToNotificationSettings(msg: String){
        // Clears the first-launch flag before leaving. finishAffinity then closes this activity
        // and those below it in the task, so Back does not return to the intro.
        dataManager.firstTimeLaunch = false
        startActivity(Intent(this,NotificationsSettingsActivity::class.java).putExtra(msg,true))
        finishAffinity()
    }

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

}
