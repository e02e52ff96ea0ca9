/*
 * Shows comment image thumbnails in a RecyclerView and reports taps by position to an optional
 * listener. Server images are loaded through the base URL and local files are loaded from disk.
 * Each row reuses a generic horizontal list item; the holder's init hides its text views and fixes
 * the image at the 190 by 140 dp dimension sizes.
 */
package com.garlero.riseliving.ui.common.comments.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.common.comments.model.CommentImage
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil

class CommentImageAdapter(
    val context: Context,
    var data: List<CommentImage>,
    var onItemClickListener: OnItemClickListener? = null
) : RecyclerView.Adapter<CommentImageAdapter.ViewHolder>() {

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].run {
            // A remote imageUrl is relative, so the base URL is prepended; both branches pass the
            // same target sizes, which match the holder's fixed size.
            if (isRemoteUrl) {
                ImageLoader.loadConciergeImage(
                    holder.ivCover,
                    BaseUtil.getBaseUrl(context) + imageUrl,
                    holder.progressBarImage,
                    context.resources.getDimensionPixelSize(R.dimen.dimen_190dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_140dp),
                    true
                )
            } else {
                // Local files need no download, so the spinner is hidden before loading.
                holder.progressBarImage?.gone()
                ImageLoader.loadLocalImage(
                    imageUrl,
                    context.resources.getDimensionPixelSize(R.dimen.dimen_190dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_140dp),
                    holder.ivCover
                )
            }
        }

        holder.itemView.setOnClickListener {
            // adapterPosition is read at click time so it reflects moves since binding; it can be
            // RecyclerView.NO_POSITION while the holder is being removed.
            onItemClickListener?.onClick(holder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.list_horizontal_item, false))
    }

    /**
     * Views are looked up with safe casts, so a layout missing one of these ids leaves the field
     * null instead of throwing.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivCover: ImageView? = itemView.findViewById<View>(R.id.ivImage) as? ImageView
        val progressBarImage: ProgressBar? = itemView.findViewById<View>(R.id.progressBarImage) as? ProgressBar

        init {
            (itemView.findViewById<View>(R.id.tvName) as? TextView)?.gone()
            (itemView.findViewById<View>(R.id.tvSeeAll) as? TextView)?.gone()
            (itemView.findViewById<View>(R.id.tvDate) as? TextView)?.gone()

            (itemView.findViewById<View>(R.id.cvLayout) as? CardView)?.elevation = 0f

            ivCover?.layoutParams?.height = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_140dp)
            ivCover?.layoutParams?.width = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_190dp)
            // The row width is set to the image width so each item is exactly one thumbnail wide.
            itemView.layoutParams.width = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_190dp)
        }

    }
}
