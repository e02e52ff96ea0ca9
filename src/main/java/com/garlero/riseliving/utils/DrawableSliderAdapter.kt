/*
 * Pages a list of relative image paths in a ViewPager. Each page inflates the slide_image layout,
 * loads its image from the base URL joined with the path, and gives the image view to the optional
 * slide listener for swipe handling. The inflated layout is both the page view and the page key,
 * so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.listeners.SetOnSlideListener

class DrawableSliderAdapter(
    private val context: Context,
    private val mList: List<String>,
    private val slideListener: SetOnSlideListener?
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
        // No separator is added between the base URL and the entry, so each path must already fit
        // the base URL as it stands.
        ImageLoader.loadImage(myImage, "${BaseUtil.getBaseUrl(context)}${mList[position]}")
        view.addView(imageLayout, 0)
        slideListener?.setSwipeListener(myImage, imageLayout, true)
        return imageLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
