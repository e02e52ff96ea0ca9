/*
 * Pages full-screen carousel images in a ViewPager, inflating each page on demand and loading its
 * image resized to the given screen size. instantiateItem adds the page to the container and
 * returns that same view as the page key. isViewFromObject matches on that view and destroyItem
 * removes it. Each page's zoomable image is registered with the slide listener when one is given.
 */
package com.garlero.riseliving.ui.common.carousel.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.listeners.SetOnSlideListener
import com.garlero.riseliving.utils.views.TouchImageView

class FullCarouselImageViewPagerAdapter(
  private val context: Context,
  private val screenWidth: Int,
  private val screenHeight: Int,
  private val carouselImages: ArrayList<CarouselImage>,
  private val slideListener: SetOnSlideListener?,
): PagerAdapter() {
  private val inflater = LayoutInflater.from(context)

  override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    container.removeView(obj as View?)
  }

  override fun getCount(): Int {
    return carouselImages.size
  }

  override fun instantiateItem(view: ViewGroup, position: Int): Any {
    // Inflated with attachToRoot false because the page is added to the container explicitly
    // further down.
    val itemView = inflater.inflate(R.layout.list_carousel_image_item, view, false)
    val ivFullCarousel = itemView.findViewById<View>(R.id.ivFullCarousel) as? TouchImageView
    val pbLoader = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.progressBar) as? ProgressBar
    (itemView.findViewById<View>(R.id.ivCarousel) as? AppCompatImageView)?.gone()
    ivFullCarousel?.visible()

    ImageLoader.loadResizedImage(
      ivFullCarousel,
      BaseUtil.getBaseUrl(context) + carouselImages[position].imageUrl,
      screenWidth,
      screenHeight,
      pbLoader,
    )

    // A PagerAdapter must add the page view itself. Index 0 only sets the child order; the
    // ViewPager decides where each page is laid out.
    view.addView(itemView, 0)
    // The swipe listener is attached only when the layout really contains the zoomable image view.
    if (ivFullCarousel != null) {
      slideListener?.setSwipeListener(ivFullCarousel, itemView, true)
    }
    return itemView
  }

  override fun isViewFromObject(view: View, obj: Any): Boolean {
    // Works because instantiateItem returns the page view itself as the key object.
    return view == obj
  }
}
