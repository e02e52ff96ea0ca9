/*
 * Shows a list of bitmaps with one ImageView per row. Tapping a row opens that bitmap in a larger
 * view through ViewUtil.showBigPhotoFragment, using the given FragmentManager. The list is a val
 * and the adapter has no update method, so showing other images needs a new adapter.
 */
package com.garlero.riseliving.ui.staff.visitorsManualEnrty.sendVisitor

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.utils.ViewUtil

class ImageAdapter(val data: List<Bitmap>, val fragmentManager: FragmentManager): RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    class ViewHolder(itemview: View): RecyclerView.ViewHolder(itemview){
        val ivImage = itemview.findViewById<View>(com.garlero.unitedproperties.R.id.ivImage) as? ImageView

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.ivImage?.setImageBitmap(item)

        // The click captures the bitmap bound at this moment, and a reused holder gets a new
        // listener on each bind.
        holder.ivImage?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                ViewUtil.showBigPhotoFragment(item, "", fragmentManager)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_image_visitor, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
