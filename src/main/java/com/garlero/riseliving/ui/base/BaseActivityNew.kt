/*
 * Base activity that wraps every subclass layout inside a shared base_activity frame and can show
 * a loading shimmer sized from the screen and action-bar heights. It also routes fragment
 * transactions into that frame. Hilt injects dataManager, then onCreate calls the overridable init
 * hook, and a later setContentView call from the subclass builds the wrapper. getContainerId
 * decides where replaceFragment and addFragment place fragments, so a subclass that overrides it
 * redirects all three methods.
 */
package com.garlero.riseliving.ui.base

import android.graphics.Point
import android.os.Bundle
import android.util.TypedValue
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.mvp.BaseContract
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.visible

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint(androidx.appcompat.app.AppCompatActivity::class)
abstract class BaseActivityNew : com.garlero.riseliving.ui.base.mvp.BaseContract.ActivityView, Hilt_BaseActivityNew() {

    /**
     * Hilt sets this during super.onCreate, so it is usable from init and from any code after
     * super.onCreate, but not before it.
     */
    @Inject
    lateinit var dataManager: DataManager
    var shimmeringLayout: FrameLayout? = null
    private var needShimmerFrame: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun setContentView(layoutResID: Int) {
        val layoutInflater: LayoutInflater = layoutInflater
        val baseContainerView: View = layoutInflater.inflate(R.layout.base_activity, null)
        // The subclass layout is inflated twice: this detached copy is only read for its root tag,
        // and the real copy is added into contentFrame below.
        val activityContainerView: View = layoutInflater.inflate(layoutResID, null)
        val container: FrameLayout = baseContainerView.findViewById<View>(R.id.contentFrame) as FrameLayout
        shimmeringLayout = baseContainerView.findViewById(R.id.shimmerFrame)

        val shimmerEffectTag = activityContainerView.tag

        // Only a root view tagged with one of these two exact strings turns the shimmer on; any
        // other tag, or none, leaves shimmerFrame as the base layout defines it.
        if ((shimmerEffectTag != null) && ((shimmerEffectTag == "SHIMMER_EFFECT_TYPE_LOADING") || (shimmerEffectTag == "SHIMMER_EFFECT_TYPE_LOADING_WITH_BACKGROUND_IMAGE"))) {

            needShimmerFrame = true
            //Calculating action bar height to create shimmer view after this height
            val tv = TypedValue()
            // Fallback height in pixels, used when the theme does not resolve actionBarSize.
            var actionBarHeight = 350
            if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,resources.displayMetrics)
            }
            val screenHeight = getScreenHeight()

            // The shimmer gets the screen height minus three action-bar heights. For example, a
            // 1920-pixel screen with a 168-pixel action bar gives 1920 - 504 = 1416, and the 350
            // fallback gives 1920 - 1050 = 870.
            shimmeringLayout?.layoutParams?.height = screenHeight - (actionBarHeight * 3)
            shimmeringLayout?.visible()
        }

        // With attachToRoot set to true, the subclass views go into contentFrame before the
        // wrapper becomes the window content.
        layoutInflater.inflate(layoutResID, container, true)
        super.setContentView(baseContainerView)
    }

    open fun init() {
    }

    /**
     * commit() only schedules the transaction, so the fragment is not attached yet when these
     * methods return.
     */
    override fun replaceFragment(f: Fragment) {
        supportFragmentManager.beginTransaction().replace(getContainerId(), f).commit()
    }

    override fun replaceFragment(f: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().replace(getContainerId(), f, tag).commit()
    }

    override fun addFragment(f: Fragment) {
        supportFragmentManager.beginTransaction().add(getContainerId(), f).commit()
    }

    open fun getContainerId(): Int {
        return R.id.contentFrame
    }

    fun getScreenHeight(): Int {
        val wm = windowManager
        // Display.getSize reports the height in pixels available to the app, which can leave out
        // system decoration such as the navigation bar.
        val display: Display = wm.getDefaultDisplay()
        val size = Point()
        display.getSize(size)
        return size.y
    }

    fun getStatusBarHeight(): Int {
        var result = 0
        // Looks up the platform's status_bar_height dimension by name and returns 0 when no such
        // resource is found.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    override fun getActivity(): BaseActivityNew {
        return this
    }

}
