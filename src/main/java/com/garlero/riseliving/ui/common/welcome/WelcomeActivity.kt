/*
 * Runs the welcome screen: the action views start hidden, the logo settles to full size, and then
 * the logo slides up while the login, sign-up, divider, info and powered-by views fade and slide
 * in on staggered delays. Login and sign-up both start for result with request code 1022. Any
 * result closes this screen once the data manager reports an active session. An auto-login intent
 * sends stored credentials straight to the login screen, and build flavor checks decide which
 * optional views take part in the animation.
 */
package com.garlero.riseliving.ui.common.welcome

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityWelcomeBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.handleUrlClicks
import com.garlero.riseliving.invisible
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseActivityWithBackground
import com.garlero.riseliving.ui.common.login.LoginActivity
import com.garlero.riseliving.ui.common.signupStepOne.SignUpStepOneActivity
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.common.welcome.selectBaseUrl.SelectBaseUrlActivity
import com.garlero.riseliving.utils.ViewUtil

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import timber.log.Timber

class WelcomeActivity : BaseActivityWithBackground() {

    private lateinit var welcomeActivityBinding: ActivityWelcomeBinding

    private lateinit var animZoomIn: Animation
    private lateinit var animSlideIn: Animation
    private lateinit var animSlideUpAlpha: Animation

    /**
     * Counts logo taps in the current three-second window; startMillis is when that window opened,
     * and 0 means no tap series has started yet.
     */
    private var count = 0
    private var startMillis: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        welcomeActivityBinding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_welcome, null, false)
        setContentView(welcomeActivityBinding.root)

        // Both the presence of the extra and a true value are needed. The credentials are
        // forwarded as given, and initView still runs, so the welcome screen stays underneath the
        // login screen.
        if (intent != null && intent.hasExtra("is_autologin")) {
            if (intent?.getBooleanExtra("is_autologin", false) == true) {
                val intentLogin = Intent(this, LoginActivity::class.java)
                intentLogin.putExtra("email", intent.getStringExtra("email"))
                intentLogin.putExtra("password", intent.getStringExtra("password"))
                intentLogin.putExtra("is_autologin", true)
                startActivityForResult(intentLogin, 1022)
            }
        }

        initView()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning from login or sign-up logs another view of this
        // screen.
        sendFirebaseAnalyticsScreenView(analyticsNames.welcomeActivity)
    }

    override fun onBackPressed() {
        // Sends the whole task to the background instead of finishing, so Back never returns to a
        // screen behind this one.
        moveTaskToBack(true)
    }

    override fun showTransition() {
        // Zero enter and exit animation resources turn off the window transition for this screen.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request and result codes are ignored. The `== true` comparison treats null like false,
        // which keeps the welcome screen open.
        if (dataManager.isActive == true)
            finish()
    }

    private fun initView() {

        // A launch logo height equal to the 0dp dimension marks a layout without that logo. The
        // welcome text is then pinned to both the top and bottom of the parent, which centres it
        // vertically, made visible, and pushed down by a 175dp top margin.
        if (resources.getDimensionPixelSize(R.dimen.launch_logo_height) == resources.getDimensionPixelSize(R.dimen.dimen_0dp)) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(welcomeActivityBinding.mainLayout)
            constraintSet.clear(R.id.tvWelcome, ConstraintSet.TOP)
            constraintSet.connect(R.id.tvWelcome, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            constraintSet.connect(R.id.tvWelcome, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            constraintSet.applyTo(welcomeActivityBinding.mainLayout)
            welcomeActivityBinding.tvWelcome.visible()
            welcomeActivityBinding.tvWelcome.setMargins(top = resources.getDimensionPixelSize(R.dimen.dimen_175dp))
        }

        // These views start gone and are only made visible by the animations that run after the
        // logo pulse ends.
        welcomeActivityBinding.tvInfo.gone()
        welcomeActivityBinding.tvPoweredBy.gone()
        welcomeActivityBinding.btnLogin.gone()
        welcomeActivityBinding.clSignUp.gone()
        welcomeActivityBinding.divider.gone()

        // Keeps the logo drawn above sibling views while it translates over them.
        welcomeActivityBinding.ivLogo.bringToFront()

        welcomeActivityBinding.tvInfo.handleUrlClicks {
            Timber.d("handleUrlClicks, url: $it")
        }

        welcomeActivityBinding.btnLogin.setOnClickListener {
            val loginIntent = Intent(this@WelcomeActivity, LoginActivity::class.java)
            // Passes on this screen's deep-link data and redirect flag so the login screen can
            // continue the deep link after signing in.
            loginIntent.data = this@WelcomeActivity.intent?.data
            loginIntent.putExtra("DEEP_LINK_REDIRECTED",
                this@WelcomeActivity.intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false))
            startActivityForResult(loginIntent, 1022)
        }

        welcomeActivityBinding.tvSignUp.setOnClickListener {
            // Uses the same request code as login, so onActivityResult handles a finished sign-up
            // the same way.
            startActivityForResult<SignUpStepOneActivity>(1022)
        }

        // Five taps on the logo within three seconds open the base URL selection
        welcomeActivityBinding.ivLogo.setOnClickListener {
            val cTime = System.currentTimeMillis()
            // The window is measured from the first tap, not the last. For example, taps at 0,
            // 1000, 2000, 2500 and 2900 ms reach count 5 and open the selection screen, while a
            // tap at 3100 ms restarts the count at 1. A sixth quick tap makes count 6 and does not
            // open the screen again.
            if (startMillis == 0L || cTime - startMillis > 3000) {
                count = 1
                startMillis = cTime
            } else {
                count++
            }
            if (count == 5) {
                startActivity<SelectBaseUrlActivity>()
            }
        }

        initTextPoweredBy()

        initAnimation()
    }

    /**
     * Decides the logo's travel distance, whether the secondary logo animates in, and whether the
     * powered-by line is shown.
     */
    private fun isRiseLivingOrOfficeApp(): Boolean {
        return BuildConfig.FLAVOR == "living" || BuildConfig.FLAVOR == "office"
    }

    private fun initTextPoweredBy() {
        val text = resources.getString(R.string.powered_by_rise_buildings)
        val wordToSpannable: Spannable = SpannableString(text)
        // Colours the characters at indices 11 to 14 only. The fixed offsets assume every
        // translation of the string has at least 15 characters.
        wordToSpannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.residentTomatoTwo)), 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        welcomeActivityBinding.tvPoweredBy.setText(wordToSpannable, TextView.BufferType.SPANNABLE)
        welcomeActivityBinding.tvPoweredBy.setOnClickListener {
            WebViewHelper.openWebUrl(this, "https://www.vendor.example/")
        }
    }

    private fun initAnimation() {
        // Uses the application context, so loading these animations does not tie them to the
        // activity's lifetime.
        animZoomIn = AnimationUtils.loadAnimation(applicationContext, R.anim.zoom_in)
        animSlideIn = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_in)
        animSlideUpAlpha = AnimationUtils.loadAnimation(applicationContext,
            R.anim.slide_up_with_alpha
        )

        pulseAnim()
    }

    /**
     * A single target value makes each scale animate from its current value to 1, using the
     * animator's default duration. If the logo is already at full scale, this just acts as a short
     * delay before the rest of the entrance starts.
     */
    private fun pulseAnim() {


        val sy2 = PropertyValuesHolder.ofFloat("scaleY", 1f)
        val sx2 = PropertyValuesHolder.ofFloat("scaleX", 1f)
        val pvh: ObjectAnimator =
            ObjectAnimator.ofPropertyValuesHolder(welcomeActivityBinding.ivLogo, sx2, sy2)
        pvh.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                //animation ends
                val displayMetrics = resources.displayMetrics

                // This value is a travel distance, not a height. On a 2000 px tall display the
                // logo moves up 740 px for living and office builds and 600 px for every other
                // flavor.
                val screenHeight = displayMetrics.heightPixels * (if (isRiseLivingOrOfficeApp()) 0.37f else 0.3f)
                welcomeActivityBinding.ivLogo.visible()
                welcomeActivityBinding.ivLogo.animate().translationY(- screenHeight).setDuration(500)
                    .setStartDelay(200).start()

                // Every follow-up animation is started here at once, and the start delays and
                // offsets inside each one produce the staggered entrance.
                showBackgroundWithAlpha()
                riseAppLogoAnimation()
                loginButtonAnimation()
                signUpButtonAnimation()
                dividerAnimation()
                infoViewAnimation()
                poweredByAnimation()
            }

            override fun onAnimationCancel(animation: Animator) {
          }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        pvh.start()
    }

    private fun showBackgroundWithAlpha() {
        // The cast requires the drawable resource to be a TransitionDrawable. startTransition
        // cross-fades from its first layer to its second over 1000 ms.
        val transition =
            ContextCompat.getDrawable(applicationContext, R.drawable.background_anim) as TransitionDrawable
        welcomeActivityBinding.ivBackground.setImageDrawable(transition)
        transition.startTransition(1000)

    }

    private fun riseAppLogoAnimation() {
        //only living and office have this animation
        if (isRiseLivingOrOfficeApp()) {
            welcomeActivityBinding.ivRiseBuildingLogo.visible()
            // fillAfter keeps the view opaque once the fade ends. Without it, the view would snap
            // back to the animation's starting alpha of 0.
            val fadeInAnim = AlphaAnimation(0.0f, 1.0f)
            fadeInAnim.duration = 500
            fadeInAnim.startOffset = 200
            fadeInAnim.fillAfter = true
            welcomeActivityBinding.ivRiseBuildingLogo.startAnimation(fadeInAnim)
            // The fade is a view Animation and the move is a separate ViewPropertyAnimator, so the
            // two run independently with their own delays: 200 ms for the fade and 250 ms for the
            // 200dp rise.
            welcomeActivityBinding.ivRiseBuildingLogo.animate().translationY(
                ViewUtil.dpToPx(-200, applicationContext).toFloat()).setDuration(1000)
                .setStartDelay(250).start()
        }
    }

    private fun loginButtonAnimation() {
        // Fades in after 250 ms and rises 200dp over 1000 ms with the same 250 ms delay, moving
        // with the secondary logo.
        val loginButtonAnimation = AlphaAnimation(0.0f, 1.0f)
        loginButtonAnimation.duration = 500
        loginButtonAnimation.startOffset = 250
        loginButtonAnimation.fillAfter = true
        welcomeActivityBinding.btnLogin.visible()
        welcomeActivityBinding.btnLogin.startAnimation(loginButtonAnimation)
        welcomeActivityBinding.btnLogin.animate()
            .translationY(ViewUtil.dpToPx(-200, applicationContext).toFloat())
            .setDuration(1000).setStartDelay(250).start()
    }

    private fun signUpButtonAnimation() {
        // The worxwell flavor never shows sign-up. invisible keeps the space the view takes in the
        // layout, so the other views do not shift.
        if (BuildConfig.FLAVOR != "worxwell") {
            val signUpButtonAnimation = AlphaAnimation(0.0f, 1.0f)
            signUpButtonAnimation.duration = 500
            signUpButtonAnimation.startOffset = 250
            signUpButtonAnimation.fillAfter = true
            welcomeActivityBinding.clSignUp.visible()
            // Raised above its siblings so the sliding sign-up area is not covered as the views
            // move past each other.
            welcomeActivityBinding.clSignUp.bringToFront()
            welcomeActivityBinding.clSignUp.startAnimation(signUpButtonAnimation)
            welcomeActivityBinding.clSignUp.animate().translationY(
                ViewUtil.dpToPx(-200, applicationContext).toFloat()).setDuration(
                1000).setStartDelay(400).start()
        } else {
            welcomeActivityBinding.clSignUp.invisible()
        }
    }

    private fun dividerAnimation() {
        // The fade starts after 600 ms, but the 180dp rise waits 800 ms. As a result, the divider
        // briefly fades in at its lower position before it starts moving.
        val dividerAnimation = AlphaAnimation(0.0f, 1.2f)
        dividerAnimation.duration = 500
        dividerAnimation.startOffset = 600
        dividerAnimation.fillAfter = true
        welcomeActivityBinding.divider.visible()
        welcomeActivityBinding.divider.startAnimation(dividerAnimation)
        welcomeActivityBinding.divider.animate().translationY(
            ViewUtil.dpToPx(-180, applicationContext).toFloat()).setDuration(
            1000).setStartDelay(800).start()
    }

    private fun infoViewAnimation() {
        val infoViewAnimation = AlphaAnimation(0.0f, 1.0f)
        infoViewAnimation.duration = 500
        infoViewAnimation.startOffset = 800
        infoViewAnimation.fillAfter = true
        welcomeActivityBinding.tvInfo.visible()
        welcomeActivityBinding.tvInfo.startAnimation(infoViewAnimation)
        // Rises 175dp, slightly less than the buttons, so it ends just below them after the same
        // 800 ms delay as the divider.
        welcomeActivityBinding.tvInfo.animate().translationY(
            ViewUtil.dpToPx(-175, applicationContext).toFloat())
            .setDuration(1000).setStartDelay(800).start()
    }

    private fun poweredByAnimation() {
        // Living and office builds show the secondary logo animation instead, so the powered-by
        // line stays gone for them.
        if (!isRiseLivingOrOfficeApp()) {
            val poweredByAnimation = AlphaAnimation(0.0f, 1.0f)
            poweredByAnimation.duration = 500
            poweredByAnimation.startOffset = 800
            poweredByAnimation.fillAfter = true
            welcomeActivityBinding.tvPoweredBy.visible()
            welcomeActivityBinding.tvPoweredBy.startAnimation(poweredByAnimation)
            // Moves only 85dp over a slightly longer 1100 ms, so it settles near the bottom after
            // the other views.
            welcomeActivityBinding.tvPoweredBy.animate().translationY(
                ViewUtil.dpToPx(-85, applicationContext)
                    .toFloat()
            )
                .setDuration(1100).setStartDelay(800).start()
        }
    }

}
