/*
 * Shows each CarouselImage at full-screen size in a RecyclerView. The screen size is read once at
 * construction. Each bind loads the base URL joined with the image path, resized to that size,
 * into a zoomable TouchImageView and shows a progress bar while it loads. The holder reuses the
 * carousel item layout, hides its small image view, shows the zoomable one and paints the item
 * black.
 */
package com.garlero.riseliving.ui.common.carousel.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.getScreenHeight
import com.garlero.riseliving.getScreenWidth
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.listeners.SetOnSlideListener
import com.garlero.riseliving.utils.views.TouchImageView

class FullCarouselImageAdapter(
  var context: Context?,
  var dataList: ArrayList<CarouselImage>,
  private val slideListener: SetOnSlideListener? = null,
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Both stay 0 when no context is given, and the sizes are not read again later.
   */
  private var imageWidth = 0
  private var imageHeight = 0

  init {
    context?.let {
      imageWidth = it.getScreenWidth()
      imageHeight = it.getScreenHeight()
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return ViewHolder(
      parent.inflate(R.layout.list_carousel_image_item, false),
      slideListener,
    )
  }

  override fun getItemCount(): Int {
    return dataList.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val image = dataList[position]
    // This cast holds because onCreateViewHolder only ever creates this ViewHolder type.
    val viewHolder = holder as ViewHolder
    val context = context
    // Without a context no image load is started for this position.
    if (context != null) {
      ImageLoader.loadResizedImage(
        viewHolder.ivCarousel,
        BaseUtil.getBaseUrl(context) + image.imageUrl,
        imageWidth,
        imageHeight,
        viewHolder.pbLoader,
      )
    }
  }

  class ViewHolder(
    itemView: View,
    private val slideListener: SetOnSlideListener? = null,
    ): RecyclerView.ViewHolder(itemView) {
    var ivCarousel: TouchImageView? = null
    var pbLoader: ProgressBar? = null

    init {
      // Both lookups use safe casts, so a layout without these views leaves the fields null
      // instead of throwing.
      ivCarousel = itemView.findViewById<View>(R.id.ivFullCarousel) as? TouchImageView
      pbLoader = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.progressBar) as? ProgressBar
      (itemView.findViewById<View>(R.id.ivCarousel) as? AppCompatImageView)?.gone()
      // The black background fills the space around images whose aspect ratio differs from the
      // screen's.
      itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.black))
      ivCarousel?.visible()
    }
  }
}
