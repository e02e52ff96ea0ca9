/*
 * Binds a mixed list of Product, VendorService and Vendor items to two layouts: a loading card
 * when an item's showLoading is set, a regular card otherwise. Each bind forces the card to the
 * constructor's width, fills the name, and fills the price for products only. It loads one image
 * together with its progress bar. Clicks report the holder's position at tap time to the listener.
 */
package com.garlero.riseliving.ui.common.horizontalRecyclerView

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.resident.concierge.Media
import com.garlero.riseliving.models.resident.concierge.Product
import com.garlero.riseliving.models.resident.concierge.Vendor
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

/**
 * Cards of a horizontal list of products, services or vendors, each [width] pixels wide: the
 * first picture (a vendor's logo), the name and, for products, the price. An item whose showLoading is set is drawn as a
 * loading card, which is not clickable.
 */
class HorizontalRecyclerAdapter(
    val context: Context,
    val width: Int,
    val data: List<Any>,
    val listener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The view type is recomputed on every call, so flipping showLoading and notifying the item
     * swaps its layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (isLoading(data[position])) TYPE_LOADING else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_LOADING) {
            LoadingViewHolder(parent.inflate(R.layout.item_horizontal_loading, false))
        } else {
            ViewHolder(parent.inflate(R.layout.item_horizontal_recycler, false))
        }
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The width is applied before the type check, so loading cards and item cards share the
        // same width.
        holder.itemView.layoutParams = holder.itemView.layoutParams?.apply { width = this@HorizontalRecyclerAdapter.width }
        // Loading cards bind nothing more and get no click listener.
        if (holder !is ViewHolder) return
        var media: List<Media>? = null
        var imagePath: String? = null
        when (val item = data[position]) {
            is Product -> {
                holder.tvName?.text = item.name
                // A positive offer price wins over the original price. For example, offer 0 and
                // original 25.5 uses 25.5, and offer 19.99 uses 19.99. When both are null the
                // price text is empty.
                val price = item.offerPrice?.takeIf { it > 0 } ?: item.originalPrice
                holder.tvPrice?.text = price?.let { "$${MathUtil.roundAndShowDouble(it, 2)}" } ?: ""
                // Holders are recycled across item types, so the price is made visible here and
                // hidden in the other branches.
                holder.tvPrice?.visible()
                media = item.media
            }
            is VendorService -> {
                holder.tvName?.text = item.name
                holder.tvPrice?.gone()
                media = item.media
            }
            is Vendor -> {
                holder.tvName?.text = item.name
                holder.tvPrice?.gone()
                imagePath = item.logoUrl
            }
        }
        // A vendor's logo URL wins. Otherwise the path of the first media item is used, which
        // stays null for a vendor without a logo. Items of any other type bind no text and load
        // with a null path.
        ViewUtil.loadImage(imagePath ?: media?.firstOrNull()?.media?.path, holder.ivImage, context, false, holder.progressBar)
        holder.itemView.setOnClickListener {
            // Reads the position when the card is tapped rather than the bound position, so the
            // reported index follows later inserts and removals.
            listener.onClick(holder.adapterPosition)
        }
    }

    /**
     * Any object that is not one of the three model types never counts as loading.
     */
    private fun isLoading(item: Any?): Boolean = when (item) {
        is Product -> item.showLoading
        is VendorService -> item.showLoading
        is Vendor -> item.showLoading
        else -> false
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView? = itemView.findViewById(R.id.ivImage)
        val progressBar: ProgressBar? = itemView.findViewById(R.id.progressBar)
        val tvName: TextView? = itemView.findViewById(R.id.tvName)
        val tvPrice: TextView? = itemView.findViewById(R.id.tvPrice)
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_LOADING = 1
    }
}
