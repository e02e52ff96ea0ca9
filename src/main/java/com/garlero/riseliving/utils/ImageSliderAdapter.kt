/*
 * Pages a list of image sources in a ViewPager, loading each one through ViewUtil with a progress
 * bar. The isLuxerTypeImage flag is passed on to the loader. Each page's image view goes to the
 * optional slide listener, which can attach swipe-to-dismiss handling. The inflated layout is the
 * page key, so it is compared by identity and removed in destroyItem.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.viewpager.widget.PagerAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.utils.listeners.SetOnSlideListener

@Suppress("DEPRECATION")
class ImageSliderAdapter(
    private val context: Context,
    private val mList: List<String>,
    private val slideListener: SetOnSlideListener?,
    private val isLuxerTypeImage: Boolean = false
) : PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun getCount(): Int {
        return mList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val imageLayout: View = inflater.inflate(R.layout.slide_image, view, false)
        val myImage = imageLayout.findViewById<View>(R.id.image) as ImageView
        // The progress bar id comes from a different package's R class, so slide_image must
        // contain a view with that id or this cast fails.
        val progressBar = imageLayout.findViewById<View>(com.garlero.unitedproperties.R.id.progressBar) as ProgressBar
        ViewUtil.loadImage(mList[position], myImage, context, false, progressBar, isLuxerTypeImage)
        view.addView(imageLayout, 0)
        // Called after the page is attached, with canDismiss set to true, so a swipe on any page
        // may close the host.
        slideListener?.setSwipeListener(myImage, imageLayout, true)
        return imageLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
