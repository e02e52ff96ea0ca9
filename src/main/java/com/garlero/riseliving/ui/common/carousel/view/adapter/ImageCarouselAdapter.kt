/*
 * Binds each CarouselImage to a page that fills the list's width. Each image is fetched from the
 * base URL joined with the item's imageUrl and resized to the screen width, with a spinner shown
 * while the loader works. A tap reports the holder's current adapter position to the click
 * listener.
 */
package com.garlero.riseliving.ui.common.carousel.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.getScreenWidth
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible

/**
 * The small in-page carousel: one full-width image per page; a tap reports the page.
 * A [pageHeight] of 0 or less keeps the item layout's own height.
 */
class ImageCarouselAdapter(
    var context: Context?,
    private val pageHeight: Int,
    var dataList: ArrayList<CarouselImage>,
    private val clickListener: OnRecyclerItemClickListener,
) : RecyclerView.Adapter<ImageCarouselAdapter.ViewHolder>() {

    /**
     * The screen width is read once, at construction; with a null context it is 0.
     */
    private val imageWidth: Int = context?.getScreenWidth() ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = parent.inflate(R.layout.list_carousel_image_item, false)
        itemView.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        if (pageHeight > 0) itemView.layoutParams?.height = pageHeight
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val image = dataList[position]
        holder.pbLoader?.visible()
        // Without a page height the image is requested square, e.g. 1080 x 1080 on a screen 1080
        // pixels wide.
        val height = if (pageHeight > 0) pageHeight else imageWidth
        ImageLoader.loadResizedImage(
            holder.ivCarousel,
            BaseUtil.getBaseUrl(context) + image.imageUrl,
            imageWidth,
            height,
            holder.pbLoader,
        )
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time, so it follows moved rows, and it is NO_POSITION
            // if the row was removed.
            clickListener.onItemClick(holder.adapterPosition)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCarousel = itemView.findViewById<View>(R.id.ivCarousel) as? AppCompatImageView
        val pbLoader = itemView.findViewById<View>(R.id.progressBar) as? ProgressBar

        /**
         * The item layout holds two image views; only ivCarousel is used here.
         */
        init {
            itemView.findViewById<View>(R.id.ivFullCarousel)?.gone()
            ivCarousel?.visible()
        }
    }
}
