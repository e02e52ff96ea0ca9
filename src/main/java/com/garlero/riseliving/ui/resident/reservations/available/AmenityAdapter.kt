/*
 * Builds a grid of amenity tiles. Each tile's image view gets its height when the view is created.
 * On bind, the tile shows either a placeholder or a picture loaded and resized to size × size,
 * with the tile's progress bar handed to the loader. Both branches set the image because holders
 * are recycled.
 */
package com.garlero.riseliving.ui.resident.reservations.available

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.utils.ViewUtil

/**
 * Grid tile of an amenity (or amenity category): its picture, [size] px square, and its name.
 */
class AmenityAdapter(
    val context: Context,
    val data: ArrayList<AvailableReservationsItem>,
    private val size: Int,
) : RecyclerView.Adapter<AmenityAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = parent.inflate(R.layout.item_amenity, false)
        // The height is set once per created view, not on every bind, so every tile shares it; the
        // width stays as the layout gives it.
        view.findViewById<View>(R.id.ivImage).layoutParams.height = size
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvTitle.text = item.name
        // A null or empty URL hides the loader and shows no_image. Otherwise
        // ViewUtil.loadAndResizeImage receives the progress bar along with the image view and the
        // target size.
        if (item.amenityImg.isNullOrEmpty()) {
            holder.pbLoader.visibility = View.GONE
            holder.ivImage.setImageResource(R.drawable.no_image)
        } else {
            ViewUtil.loadAndResizeImage(item.amenityImg, holder.ivImage, context, size, size, holder.pbLoader)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        val pbLoader: ProgressBar = itemView.findViewById(R.id.pbLoader)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    }
}
