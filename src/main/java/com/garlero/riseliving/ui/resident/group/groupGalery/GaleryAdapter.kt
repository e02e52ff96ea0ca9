/*
 * Shows gallery rows, one image per entry in data, where each entry is a drawable resource ID that
 * is loaded from the given context at bind time.
 */
package com.garlero.riseliving.ui.resident.group.groupGalery

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate

class GaleryAdapter(var data: List<Int>, val context: Context) :
    RecyclerView.Adapter<GaleryAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_gallery, false))

    override fun getItemCount(): Int = data.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The Int is a resource ID rather than a URL or file. An ID that names no drawable makes
        // getDrawable throw Resources.NotFoundException.
        val photo = data[position]
        holder.ivItemGallery?.setImageDrawable(ContextCompat.getDrawable(context, photo))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * The as? cast leaves this null when the row has no ivItemGalery ImageView, and the ?. in
         * onBindViewHolder then skips setting the image.
         */
        var ivItemGallery: ImageView? = itemView.findViewById<View>(R.id.ivItemGalery) as? ImageView
    }
}
