/*
 * Pages an image list in a ViewPager, loading each image through ViewUtil with optional blur and a
 * progress bar. Tapping an image opens the full list in a large-photo view, starting at the tapped
 * position. The fragment manager is kept so that each page's click listener can show that view
 * later. Pages are keyed by their inflated layout and removed by identity.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter

import com.garlero.riseliving.R

@Suppress("DEPRECATION")
class ImageSliderListAdapter(private val context: Context, private val mList: ArrayList<String>,
     val supportFragmentManager: FragmentManager, private val isBlur: Boolean) : PagerAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return mList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val imageLayout: View = inflater.inflate(R.layout.slide_image_list, view, false)
        val myImage = imageLayout.findViewById<View>(R.id.image) as ImageView

        val progressBar = imageLayout.findViewById<View>(com.garlero.unitedproperties.R.id.progressBar) as ProgressBar
        ViewUtil.loadImageWithBlur(mList[position], myImage, context, progressBar, isBlur)

        view.addView(imageLayout, 0)
        try {
            myImage.setOnClickListener {
                // A tap is ignored until loading has set a drawable, so an image that is still
                // empty or failed to load opens nothing.
                if (myImage.drawable != null){
                // The full list and this page's position are passed on, so the large view can
                // start on the image that was tapped.
                ViewUtil.showBigPhotoListFragment(mList, position, supportFragmentManager)
                }
            }
        }catch (e : Exception){}

        return imageLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
