/*
 * Pager adapter that shows one image page per LayoutImage, each at a fixed height and full screen
 * width with an optional caption. The constructor collects every non-null url into listStrings and
 * reads the screen width once. instantiateItem builds each page, starts a resized image load and
 * wires a tap that opens the full-size photo list through the given FragmentManager. Each page is
 * its own key, so destroyItem and isViewFromObject work on the page view directly.
 */
package com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.getScreenWidth
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.LayoutImage
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil

class LayoutImageSliderListAdapter(
    private val context: Context,
    private val mList: ArrayList<LayoutImage>,
    private val height: Int,
    val supportFragmentManager: FragmentManager,
    private val isBlur: Boolean,
    private val isLuxerTypeImage: Boolean
) : PagerAdapter() {
    private var imageWidth: Int = 0
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val listStrings = ArrayList<String>()
    init {
        mList.forEach {
            it.url?.let { it1 -> listStrings.add(it1) }
        }
        imageWidth = context.getScreenWidth()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val imageLayout: View = inflater.inflate(R.layout.slide_image_list, view, false)

        val ivThumbnail = imageLayout.findViewById<ImageView>(R.id.image)
        // The layout holds two image views; this page uses only ivSlideImage and hides the other
        // one.
        ivThumbnail.gone()

        val myImage = imageLayout.findViewById<AppCompatImageView>(R.id.ivSlideImage)
        myImage.visible()

        val progressBar = imageLayout.findViewById<ProgressBar>(com.garlero.unitedproperties.R.id.progressBar)
        val tvName = imageLayout.findViewById<TextView>(com.garlero.unitedproperties.R.id.tvName)

        val layoutParams = myImage.layoutParams
        // Only the height changes; a null layoutParams leaves the inflated size in place.
        layoutParams?.height = height
        val model = mList[position]

        if(!model.name.isNullOrEmpty()){
            tvName.visible()
            tvName.text = model.name
        }

        // Luxer-type urls are used as given, while other urls are appended directly to the base
        // URL string from BaseUtil, with no separator added.
        ImageLoader.loadResizedImage(
            myImage,
            if (isLuxerTypeImage) model.url else BaseUtil.getBaseUrl(context) + model.url,
            imageWidth, height, R.drawable.no_image, progressBar
        )
        view.addView(imageLayout, 0)

        try {
            myImage.setOnClickListener {
                // The tap does nothing until myImage has a drawable and the model has a url, so it
                // never opens the viewer without an image source.
                if (myImage.drawable != null && model.url != null) {
                    ViewUtil.showBigPhotoListFragment(
                        listStrings, position, supportFragmentManager, isLuxerTypeImage)
                }
            }
        } catch (ex: Exception) {

        }
        return imageLayout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
