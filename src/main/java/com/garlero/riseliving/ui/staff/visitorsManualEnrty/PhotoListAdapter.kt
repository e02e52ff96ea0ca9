/*
 * Shows photo Uris in a RecyclerView and reports taps back through a PhotoListListener set with
 * setListener. The gettingImageType value is fixed at construction and picks both the row layout
 * in onCreateViewHolder and the binding path in onBindViewHolder, so both methods must agree on
 * the "PACKAGE" string. In PACKAGE mode, a Uri that matches getUri() is drawn as a small
 * camera-icon tile with no delete button, and every other Uri is decoded as a full-size photo.
 * updatePhotoList swaps in a new list and redraws every row.
 */
package com.garlero.riseliving.ui.staff.visitorsManualEnrty

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.setBackgroundDrawable
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

/**
 * Any gettingImageType other than "PACKAGE", including the "OTHER" default, uses the plain photo
 * layout and 200 by 200 decoding.
 */
class PhotoListAdapter(var data:List<Uri>, val context: Context, val gettingImageType: String = "OTHER"): RecyclerView.Adapter<PhotoListAdapter.ViewHolder>(){

    private var photoListListener: PhotoListListener? = null


    /**
     * The four views are looked up once per inflated row and are nullable, so a layout that lacks
     * one just skips the calls on it.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val photo = itemView.findViewById<View>(R.id.photo) as? ImageView
        val viewShadow = itemView.findViewById<View>(R.id.viewShadow)
        val delete = itemView.findViewById<View>(R.id.delete) as? ImageView
        val clContainer = itemView.findViewById<View>(R.id.clContainer) as? ConstraintLayout
    }

    fun updatePhotoList(data: List<Uri>){
        this.data = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val uri = data[position]
        // Holders are reused across positions, so each PACKAGE branch sets the background, size,
        // image, scale type and visibility itself. Without this, a photo row reused from the
        // camera tile would stay 40dp wide with no delete button.
        if (gettingImageType == "PACKAGE") {
            if (uri.toString() == getUri().toString()) {
                holder.delete?.gone()
                holder.viewShadow?.gone()
                holder.clContainer?.setBackgroundDrawable(R.drawable.dotted_rectange_shape)
                holder.photo?.layoutParams?.height =
                    context.resources.getDimensionPixelOffset(R.dimen.dimen_40dp)
                holder.photo?.layoutParams?.width =
                    context.resources.getDimensionPixelOffset(R.dimen.dimen_40dp)
                holder.photo?.setImageResource(R.drawable.ic_camera)
                holder.photo?.scaleType = ImageView.ScaleType.FIT_CENTER
           } else {
                holder.clContainer?.setBackgroundResource(0)
                holder.photo?.layoutParams?.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                holder.photo?.layoutParams?.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                // The bitmap is decoded again on every bind, with 350 and 450 passed to ViewUtil
                // as the target size.
                holder.photo?.setImageBitmap(ViewUtil.getBitmapFromReturnedImage(uri, 350, 450, context))
                holder.photo?.setMargins(0, 0, 0, 0)
                holder.photo?.scaleType = ImageView.ScaleType.CENTER_CROP
                holder.delete?.visible()
                holder.viewShadow?.visible()

            }
        } else {
            holder.photo?.setImageBitmap(ViewUtil.getBitmapFromReturnedImage(uri, 200, 200, context))

        }
        // adapterPosition is read at click time instead of capturing position, so the listener
        // gets the row's current index even after the list has shifted.
        holder.photo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                photoListListener?.onImageClick(holder.adapterPosition)
            }
        })

        holder.delete?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {

                photoListListener?.onBtnDelete(holder.adapterPosition)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (gettingImageType == "PACKAGE") {
            ViewHolder(parent.inflate(R.layout.item_package_image, false))
        } else {
            ViewHolder(parent.inflate(R.layout.item_photo_guest, false))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setListener(listener: PhotoListListener){
        this.photoListListener = listener
    }

    interface PhotoListListener{
        fun onImageClick(position: Int)
        fun onBtnDelete(position: Int)
    }

    private fun getUri(): Uri {
        return Uri.parse("android.resource://" + context.packageName + "/drawable/ic_add")
    }
}
