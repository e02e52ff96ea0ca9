/*
 * Shows selected photos in a RecyclerView, where each row's radio button makes its image the
 * profile photo by clearing isProfile on every image in the shared data list and setting it on the
 * clicked one. Images with an empty url load from their local filePath; the others load from the
 * base url plus the url, both sized to 200dp. Photo and delete taps are forwarded with the row
 * position to the listener registered through setListener.
 */
package com.garlero.riseliving.ui.resident.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil

/**
 * data is replaced by updatePhotoList, and the radio button click changes isProfile on its images
 * in place.
 */
class PhotoSelectedListAdapter(var data: List<Image>, val context: Activity) :
    RecyclerView.Adapter<PhotoSelectedListAdapter.ViewHolder>() {

    /**
     * Stays null until setListener is called, so photo and delete taps before then are ignored.
     */
    private var photoListListener: PhotoListListener? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.rbSelect?.isChecked = item.isProfile
        holder.rbSelect?.setOnClickListener {
            context.currentFocus?.clearFocus()
            // Flags are rewritten only when the clicked image is not already the profile; clicking
            // the current profile only triggers a redraw.
            if (!data[holder.adapterPosition].isProfile) {
                data.forEach { image ->
                    image.isProfile = false
                }
                data[position].isProfile = true
            }

            // A full refresh rebinds every row, so the radio button of the previously selected
            // image is redrawn unchecked.
            notifyDataSetChanged()
        }
        if (item.url.isEmpty()) {
            ImageLoader.loadLocalImage(
                item.filePath,
                context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                holder.photo
            )
        } else {
            ImageLoader.loadResizedImage(
                holder.photo, BaseUtil.getBaseUrl(context) + item.url,
                context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                context.resources.getDimensionPixelSize(R.dimen.dimen_200dp)
            )
        }

        // The position captured at bind time is passed on, not the holder's current adapter
        // position.
        holder.photo?.setOnClickListener {
            photoListListener?.onImageClick(position)
        }
        holder.delete?.setOnClickListener {
            photoListListener?.onBtnDelete(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(
            R.layout.item_photo_selected, false))

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Update list of photos and refresh items
     */

    @SuppressLint("NotifyDataSetChanged")
    fun updatePhotoList(data: List<Image>){
        this.data = data
        notifyDataSetChanged()
    }

    fun setListener(listener: PhotoListListener) {
        this.photoListListener = listener
    }

    /**
     * The views are looked up once per holder. Each as? cast yields null if the id is missing or
     * the view has another type, and binding then skips that view through ?.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photo = itemView.findViewById<View>(R.id.photo) as? ImageView
        val delete = itemView.findViewById<View>(R.id.delete) as? ImageView
        val rbSelect = itemView.findViewById<View>(R.id.cbSelect) as? RadioButton
    }

    interface PhotoListListener {
        fun onBtnDelete(position: Int)
        fun onImageClick(position: Int)
        fun onCheckboxClick(position: Int)
    }
}
