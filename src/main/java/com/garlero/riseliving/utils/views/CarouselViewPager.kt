/*
 * A ViewPager that is also its own page transformer, showing neighbouring pages beside an enlarged
 * current page. initCarousel reads the adapter count to decide whether the carousel look applies.
 * If it does, clipping is turned off, the pager registers itself as transformer and pads itself so
 * side pages show; otherwise fixed paddings are set. transformPage then scales and optionally
 * fades each page from its offset, reading viewPagerMargin, animationEnabled, isCarouselNeeded and
 * the fade fields. initCarousel must run after an adapter is set, since a missing adapter counts
 * as 0 pages and keeps the carousel off.
 */
package com.garlero.riseliving.utils.views

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.garlero.riseliving.R

import kotlin.math.abs
import kotlin.math.max

class CarouselViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs), ViewPager.PageTransformer {

    private var fadeEnabled: Boolean = false
    /**
     * Scale offset taken from the first fractional position transformPage sees; while it stays 0
     * the current page gets no extra scale.
     */
    private var MAX_SCALE: Float = 0f
    private var isCarouselNeeded: Boolean = false
    private var viewPagerMargin: Int = 0
    private var animationEnabled: Boolean = true
    private var fadeFactor = 0.5f

    /**
     * Converts dp to pixels, truncating the fraction; for example 18 dp at density 2.0 gives 36
     * px.
     */
    fun dp2px(resource: Resources, dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resource.displayMetrics
        ).toInt()
    }

    fun initCarousel(isCarouselReq: Boolean) {

        val childCount = adapter?.count ?: 0

        // A carousel needs at least two pages, so one page or no adapter falls back to the plain
        // padding.
        val carouselEnabled = isCarouselReq && childCount > 1

        try {
            val resource = resources

            // Work happens only when the carousel state flips, so repeated calls with the same
            // result leave padding and transformer as they are.
            if (isCarouselNeeded != carouselEnabled) {

                this.invalidate()

                isCarouselNeeded = carouselEnabled

                if (isCarouselNeeded && childCount > 1) {
                    // Turning off clipping lets scaled pages and the neighbours inside the padding
                    // draw past their bounds.
                    clipChildren = false
                    clipToPadding = false
                    overScrollMode = View.OVER_SCROLL_NEVER

                    setPageTransformer(false, this)
                    viewPagerMargin = dp2px(resource, 18)
                    setPadding(viewPagerMargin, viewPagerMargin, viewPagerMargin, viewPagerMargin)

                } else {
                    val view1 = this.getChildAt(0)
                    view1?.setPadding(
                        resource.getDimensionPixelSize(R.dimen.dimen_10dp),
                        resource.getDimensionPixelSize(R.dimen.dimen_15dp),
                        resource.getDimensionPixelSize(R.dimen.dimen_10dp),
                        resource.getDimensionPixelSize(R.dimen.dimen_15dp)
                    )

                    setPadding(
                        resource.getDimensionPixelSize(R.dimen.dimen_17dp),
                        resource.getDimensionPixelSize(R.dimen.dimen_15dp),
                        resource.getDimensionPixelSize(R.dimen.dimen_17dp),
                        resource.getDimensionPixelSize(R.dimen.dimen_10dp)
                    )
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setAnimationEnabled(enable: Boolean) { 	animationEnabled = enable }

    fun setFadeEnabled(fadeEnabled: Boolean) { this.fadeEnabled = fadeEnabled	}

    fun setFadeFactor(fadeFactor: Float) {  this.fadeFactor = fadeFactor }

    /**
     * Keeps viewPagerMargin in step with the padding; transformPage derives page padding from it
     * and does nothing while it is 0 or less.
     */
    override fun setPageMargin(marginPixels: Int) {
        this.viewPagerMargin = marginPixels
        setPadding(marginPixels, marginPixels, marginPixels, marginPixels)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // With no child views or no adapter items, touches are refused so an empty pager does not
        // react.
        val count = adapter?.count ?: 0
        return if (childCount == 0 || count == 0) false//in case no childs in viewpager perform no action
        else super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val count = adapter?.count ?: 0
        return if (childCount == 0 || count == 0) false//in case no childs in viewpager perform no action
        else super.onInterceptTouchEvent(ev)
    }

    override fun transformPage(page: View, pos: Float) {
        try {
            val childCount = adapter?.count ?: 0

            if (viewPagerMargin <= 0 || !animationEnabled || !isCarouselNeeded || childCount <= 1) return

            // With a 36 px margin each page gets 18 px left and right and 12 px top and bottom.
            page.setPadding(
                viewPagerMargin / 2,
                viewPagerMargin / 3,
                viewPagerMargin / 2,
                viewPagerMargin / 3
            )

            // the first in-between position seen is taken as the scale offset
            if (MAX_SCALE == 0f && pos > 0 && pos < 1) {
                MAX_SCALE = pos
            }

            // Example: with MAX_SCALE 0.2, pos 0.2 gives offset 0 and scale 1.2 at full alpha; pos
            // 0.7 gives offset 0.5, scaleFactor 0.5, scale 1.1 and, with fading on, alpha
            // max(fadeFactor, 0.5).
            val myOffset = pos - MAX_SCALE

            val scaleFactor =
                1 - abs(myOffset) // 1 stands for the center view

            // Pages a full offset or more away keep their last scale and only get the fade alpha.
            if (myOffset <= -1f || myOffset >= 1f) {

                if (fadeEnabled) {
                    page.alpha = fadeFactor
                }
            } else if (myOffset == 0f) {

                page.scaleX = 1 + MAX_SCALE
                page.scaleY = 1 + MAX_SCALE
                page.alpha = 1f

            } else {

                page.scaleX = 1 + scaleFactor * MAX_SCALE
                page.scaleY = 1 + scaleFactor * MAX_SCALE

                if (fadeEnabled) {
                    page.alpha = max(fadeFactor, scaleFactor)
                }
            }

            currentItem

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "CarouselViewPager"
    }
}
