/*
 * Supplies the five intro pager pages, each inflated from one layout whose Lottie view loads a
 * position-specific animation and image folder and starts playing at once. Pages are added to the
 * container when created and removed when destroyed, and the inflated view itself is the page key.
 */
package com.garlero.riseliving.ui.common.intro

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.garlero.riseliving.R

class AnimPagerAdapter(val context: Context) : PagerAdapter() {
    private val inflater = LayoutInflater.from(context)
 override fun getCount(): Int = 5

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val viewGroup = inflater.inflate(R.layout.slide_anmation_intro, container, false)
        val animationView = viewGroup.findViewById<LottieAnimationView>(R.id.animation_view)
        // Position is 0-based while asset folders are 1-based, so position 2 reads intro/3/images/
        // and intro/3/3.json.
        animationView.setImageAssetsFolder("intro/${position + 1}/images/")
        animationView.setAnimation("intro/${position + 1}/${position + 1}.json")
        animationView.repeatMode = LottieDrawable.INFINITE
        animationView.playAnimation()
        container.addView(viewGroup, 0)
        return viewGroup
    }
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

}
