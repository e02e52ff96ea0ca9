/*
 * Renders a list of Message comments in a RecyclerView, using one of three row layouts chosen by
 * the constructor's type string. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder sends each row to the matching binder. A single ViewHolder class serves all
 * three layouts: it looks up every view it might need and keeps null for any that the inflated
 * layout lacks, so the binders use safe calls throughout. Each binder fills in the text, then
 * rebuilds the images from the first non-empty source, checked in this order: server paths
 * (imageList), in-memory bitmaps (bitmapList), then content Uris (imageListUri). Tapping a server
 * image opens the big photo list fragment, while tapping a bitmap image is passed to the listener
 * registered through setListener.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.ExpandCollapseTextView

/**
 * type is fixed for the life of the adapter, so every row shares one layout and one binder;
 * "BOOKED_RESERVATION_DETAIL" and "PACKAGE" have their own paths, and any other string, including
 * the default "OTHER", uses the generic comment path.
 */
class CommentAdapter(
    var data: List<Message>,
    val context: Context,
    val activity: BaseActivity,
    private val supportFragmentManager: FragmentManager,
    private val type: String = "OTHER"
) : RecyclerView.Adapter<CommentAdapter.ViewHolder>() {

    /**
     * viewType is ignored: the layout comes only from type, so this switch and the one in
     * onBindViewHolder must list the same cases or a binder would run against a layout that lacks
     * its views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return when(type) {
            "BOOKED_RESERVATION_DETAIL" -> {
                ViewHolder(parent.inflate(R.layout.list_item_comment, false))
            }
            "PACKAGE" -> {
                ViewHolder(parent.inflate(R.layout.package_item_comment, false))
            }
            else -> {
                ViewHolder(parent.inflate(R.layout.item_comment, false))
            }
        }
    }

    /**
     * data is a var, so a caller that replaces the list must also notify the adapter for the count
     * and the rows to refresh.
     */
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position indexes data directly, so data must not shrink between the adapter being
        // notified and this bind.
        val item = data[position]
        when(type) {
            "BOOKED_RESERVATION_DETAIL" -> commentDataForBookedReservationDetail(holder, item)
            "PACKAGE" -> commentDataForPackage(holder, item)
            else -> commentDataForOther(holder, item)
        }
    }


    /**
     * Each lookup uses a safe as? cast, so an id that is missing from the inflated layout, or that
     * belongs to a view of another class, yields null instead of throwing.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val constraintLayoutTop: ConstraintLayout? = itemView.findViewById<View>(R.id.constraintLayout3) as? ConstraintLayout
        val tvComment: ExpandCollapseTextView? = itemView.findViewById<View>(R.id.tvComment) as? ExpandCollapseTextView
        val tvUserName: TextView? = itemView.findViewById<View>(R.id.tvUserName) as? TextView
        val tvTime: TextView? = itemView.findViewById<View>(R.id.tvTime) as? TextView
        val ivAvatar: CircularImageView? = itemView.findViewById<View>(R.id.ivAvatar) as? CircularImageView
        val progressBarAvatar: ProgressBar? = itemView.findViewById<View>(R.id.progressBarAvatar) as? ProgressBar
        val ivSignature: ImageView? = itemView.findViewById<View>(R.id.ivSignature) as? ImageView

        val imageCont: LinearLayout? = itemView.findViewById<View>(R.id.image_cont) as? LinearLayout
        var ivUserProfile: CircularImageView? = itemView.findViewById<View>(R.id.ivUserProfile) as? CircularImageView
        var tvCommentTime: TextView? = itemView.findViewById<View>(R.id.tvCommentTime) as? TextView
        val pbCommentLoading: ProgressBar? = itemView.findViewById<View>(R.id.pbCommentLoading) as? ProgressBar

        /**
         * A non-null tvCommentTime marks a layout that contains it; for such layouts the loading
         * spinner, image container, profile image and comment time start out hidden. Of the three
         * binders, only the booked-reservation one calls visible() on the image container again.
         */
        init {
            if (tvCommentTime != null) {
                pbCommentLoading?.gone()
                imageCont?.gone()
                ivUserProfile?.gone()
                tvCommentTime?.gone()
            }
        }
    }

    /**
     * Builds a fresh square thumbnail for the image container. The 150dp size is converted with
     * the screen density and overrides both the MATCH_PARENT width and WRAP_CONTENT height; for
     * example, at density 2.0 this gives 300 by 300 px, with 4dp top and start margins.
     * CENTER_CROP fills the square and trims any overflow.
     */
    private fun createImageView(): ImageView {
        val imageView = ImageView(context)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val sizeInPixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 150f, context.resources.displayMetrics
        ).toInt()
        params.width = sizeInPixels
        params.height = sizeInPixels
        params.topMargin = ViewUtil.dpToPx(4, context)
        params.marginStart = ViewUtil.dpToPx(4, context)
        imageView.layoutParams = params
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    /**
     * Builds a package thumbnail that keeps its MATCH_PARENT width and has a fixed height of 70dp;
     * at density 3.0 that is 210 px. Its margins come from dimension resources rather than the 4dp
     * conversions used in createImageView.
     */
    private fun createPackageImageView(): ImageView {
        val imageView = ImageView(context)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val sizeInPixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 70f, context.resources.displayMetrics
        ).toInt()
        // Assigning the width to itself leaves it at MATCH_PARENT, so only the height is fixed.
        params.width = params.width
        params.height = sizeInPixels
        params.topMargin = context.resources.getDimensionPixelSize(R.dimen.dimen_10dp)
        params.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dimen_5dp)
        params.marginStart = context.resources.getDimensionPixelSize(R.dimen.dimen_10dp)
        params.marginEnd = context.resources.getDimensionPixelSize(R.dimen.dimen_18dp)
        imageView.layoutParams = params
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        return imageView
    }

    /**
     *  Binds a comment for the BOOKED_RESERVATION_DETAIL type
     */
    private fun commentDataForBookedReservationDetail(holder: ViewHolder, item: Message) {
        // The display name is the first and last name joined by a single space.
        holder.tvUserName?.text = "${item.firstName + " " + item.lastName}"
        // A recycled holder may still hold thumbnails from an earlier row; clearing first stops
        // images from piling up across binds.
        holder.imageCont?.removeAllViews()

        // Only one image source is shown: server paths win over bitmaps, and bitmaps win over
        // Uris, even when more than one list has entries.
        if (item.imageList?.isNotEmpty() == true) {
            holder.imageCont?.visible()
            // index is captured per thumbnail so a tap opens the full list at that image; with
            // three paths, tapping the second thumbnail opens the viewer at index 1.
            item.imageList?.forEachIndexed { index, s ->
                val imageView = createImageView()
                // Each relative path is prefixed with the base URL and loaded with a requested
                // size of 200dp on each side, taken from the dimension resource.
                ImageLoader.loadImageResizeWithCircularPlaceHolder(
                    imageView,
                    BaseUtil.getBaseUrl(context) + s,
                    context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_200dp)
                )
                imageView.setOnClickListener {
                    item.imageList?.apply {
                        ViewUtil.showBigPhotoListFragment(this, index, supportFragmentManager)
                    }
                }
                holder.imageCont?.addView(imageView)
            }

        } else if (item.bitmapList?.isNotEmpty() == true) {
            holder.imageCont?.visible()
            item.bitmapList?.forEach { bitmap ->
                val imageView = createImageView()
                // If setting the bitmap throws, an alert dialog is shown, and the empty thumbnail
                // is still added and still given its click listener.
                try {
                    imageView.setImageBitmap(bitmap)
                } catch (e: Exception) {
                    activity.showDialogAlert(context.getString(R.string.common_image_too_large_message),
                        context.getString(R.string.common_alert)
                    )
                }

                imageView.setOnClickListener {
                    // The listener gets an empty url together with the bitmap. The !! throws if
                    // the list element is null, and only when a listener is set, because the safe
                    // call skips evaluating its arguments otherwise.
                    adapterListener?.onClickPhoto("", bitmap!!)
                }
                holder.imageCont?.addView(imageView)
            }
        } else if (item.imageListUri?.isNotEmpty() == true) {
            holder.imageCont?.visible()
            item.imageListUri?.forEach {
                // Each Uri is decoded through the content resolver while the row is being bound,
                // and the resulting bitmap is captured by the thumbnail's click lambda.
                val bitmap = context.contentResolver?.let { it1 ->
                    ViewUtil.getBitmap(
                        it1, it
                    )
                }
                val imageView = createImageView()
                imageView.setImageBitmap(bitmap)
                imageView.setOnClickListener {
                    adapterListener?.onClickPhoto("", bitmap!!)
                }
                holder.imageCont?.addView(imageView)
            }
        } else {
            // With no images at all, the container is both emptied and hidden, so an earlier row's
            // thumbnails cannot show through.
            holder.imageCont?.removeAllViews()
            holder.imageCont?.gone()
        }
        // A row with text shows its comment alongside any thumbnails added above, and a row
        // without text hides the comment view.
        if (item.message.isNotEmpty()) {
            holder.tvComment?.visible()
            holder.tvComment?.displayExpandableText(item.message)
        } else {
            holder.tvComment?.gone()

        }
    }

    /**
     *  Binds a comment for the PACKAGE type
     */
    private fun commentDataForPackage(holder: ViewHolder, item: Message) {

        // isBackground picks between two looks in the same layout: true shows the full comment
        // header with name, text and thumbnails, and hides the signature and time; false shows the
        // message in tvTime and any image in the single signature view.
        if ( item.isBackground )
        {
            holder.constraintLayoutTop?.visible()
            holder.ivSignature?.gone()
            holder.tvTime?.gone()
            // Unlike the booked-reservation path, this check also treats a null message as empty.
            // The text is still handed to the expandable view when it is hidden.
            if ( !item.message.isNullOrEmpty() )
            {
                holder.tvComment?.visible()
            }
            else
                holder.tvComment?.gone()
            holder.tvComment?.displayExpandableText(item.message)
            val text = item.firstName + " " + item.lastName
            holder.tvUserName?.text = "$text"
            // The container is cleared on every background bind, so recycled rows start with no
            // thumbnails.
            holder.imageCont?.removeAllViews()
            if (item.imageList?.isNotEmpty() == true) {
                // These thumbnails use the package size from createPackageImageView, but the tap
                // behaviour is the same as in the other binders.
                item.imageList?.forEachIndexed { index, s ->
                    val imageView = createPackageImageView()
                    ImageLoader.loadImageResizeWithCircularPlaceHolder(
                        imageView,
                        BaseUtil.getBaseUrl(context) + s,
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp))
                    imageView.setOnClickListener {
                        item.imageList?.apply {
                            ViewUtil.showBigPhotoListFragment(this, index, supportFragmentManager)
                        }
                    }
                    holder.imageCont?.addView(imageView)
                }
            } else if (item.bitmapList?.isNotEmpty() == true) {
                // A failed setImageBitmap shows the too-large alert, and the thumbnail is still
                // added.
                item.bitmapList?.forEach { bitmap ->
                    val imageView = createPackageImageView()
                    try {
                        imageView.setImageBitmap(bitmap)
                    } catch (e: Exception) {
                        activity.showDialogAlert(context.getString(R.string.common_image_too_large_message),
                            context.getString(R.string.common_alert)
                        )
                    }
                    imageView.setOnClickListener {
                        adapterListener?.onClickPhoto("", bitmap!!)
                    }
                    holder.imageCont?.addView(imageView)
                }
            } else if (item.imageListUri?.isNotEmpty() == true) {
                item.imageListUri?.forEach {
                    // Uris are decoded with the content resolver during binding, one bitmap per
                    // thumbnail.
                    val bitmap = context.contentResolver?.let { it1 ->
                        ViewUtil.getBitmap(
                            it1, it
                        )
                    }
                    val imageView = createPackageImageView()
                    imageView.setImageBitmap(bitmap)
                    imageView.setOnClickListener {
                        adapterListener?.onClickPhoto("", bitmap!!)
                    }
                    holder.imageCont?.addView(imageView)
                }
            } else
                holder.imageCont?.removeAllViews()
        }
        else
        {
            // In the non-background look, tvTime carries the message text itself, not a timestamp.
            holder.tvTime?.text = item.message
            holder.tvTime?.visible()
            holder.constraintLayoutTop?.gone()
            if (item.imageList?.isNotEmpty() == true) {
                holder.ivSignature?.visible()
                // Every path is loaded into the same signature view and each pass replaces its
                // click listener, so the listener from the last pass remains; with two paths, a
                // tap opens the list at index 1.
                item.imageList?.forEachIndexed { index, s ->
                    ImageLoader.loadImageResizeWithCircularPlaceHolder(
                        holder.ivSignature,
                        BaseUtil.getBaseUrl(context) + s,
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                        context.resources.getDimensionPixelSize(R.dimen.dimen_200dp))
                    holder.ivSignature?.setOnClickListener {
                        item.imageList?.apply {
                            ViewUtil.showBigPhotoListFragment(this, index, supportFragmentManager)
                        }
                    }
                }
            } else if (item.bitmapList?.isNotEmpty() == true) {
                // Each bitmap replaces the one before it in the signature view, so the last bitmap
                // and its listener are what remain.
                item.bitmapList?.forEach { bitmap ->
                    try {
                        holder.ivSignature?.setImageBitmap(bitmap)
                    } catch (e: Exception) {
                        activity.showDialogAlert(context.getString(R.string.common_image_too_large_message),
                            context.getString(R.string.common_alert)
                        )
                    }
                    holder.ivSignature?.setOnClickListener {
                        adapterListener?.onClickPhoto("", bitmap!!)
                    }
                }
            } else if (item.imageListUri?.isNotEmpty() == true) {
                // As with bitmaps, each decoded Uri overwrites the signature view, so the last Uri
                // in the list decides the image and the tap target.
                item.imageListUri?.forEach {
                    val bitmap = context.contentResolver?.let { it1 ->
                        ViewUtil.getBitmap(
                            it1, it
                        )
                    }
                    holder.ivSignature?.setImageBitmap(bitmap)
                    holder.ivSignature?.setOnClickListener {
                        adapterListener?.onClickPhoto("", bitmap!!)
                    }
                }
            } else {
                // Clearing the drawable and the listener before hiding keeps a recycled row from
                // reusing a previous row's signature or tap action.
                holder.ivSignature?.setImageDrawable(null)
                holder.ivSignature?.setOnClickListener(null)
                holder.ivSignature?.gone()
            }
        }
    }

    /**
     *  Binds a comment for any other type
     */
    private fun commentDataForOther(holder: ViewHolder, item: Message) {
        // The message is set without an empty check, so the text view stays as the layout defines
        // it even when the message is blank.
        holder.tvComment?.displayExpandableText(item.message)
        holder.tvUserName?.text = item.getUserDisplayName()
        // The time text is whatever TimeUtil.getDateFromLists returns for item.time.
        holder.tvTime?.text = TimeUtil.getDateFromLists(item.time)
        holder.imageCont?.removeAllViews()

        // The avatar URL, symbol name, image view and progress bar are passed to
        // ViewUtil.loadAvatarImage; the views may be null on layouts that lack them.
        ViewUtil.loadAvatarImage(
            item.avatar,
            item.getSymbolName(),
            holder.ivAvatar,
            context,
            holder.progressBarAvatar,
        )

        if (item.imageList?.isNotEmpty() == true) {
            item.imageList?.forEachIndexed { index, s ->
                val imageView = createImageView()
                ImageLoader.loadImageResizeWithCircularPlaceHolder(
                    imageView,
                    BaseUtil.getBaseUrl(context) + s,
                    context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                    context.resources.getDimensionPixelSize(R.dimen.dimen_200dp)
                )
                imageView.setOnClickListener {
                    item.imageList?.apply {
                        ViewUtil.showBigPhotoListFragment(this, index, supportFragmentManager)
                    }
                }
                holder.imageCont?.addView(imageView)
            }
        } else if (item.bitmapList?.isNotEmpty() == true) {
            item.bitmapList?.forEach { bitmap ->
                val imageView = createImageView()
                try {
                    imageView.setImageBitmap(bitmap)
                } catch (e: Exception) {
                    activity.showDialogAlert(context.getString(R.string.common_image_too_large_message),
                        context.getString(R.string.common_alert)
                    )
                }
                imageView.setOnClickListener {
                    adapterListener?.onClickPhoto("", bitmap!!)
                }
                holder.imageCont?.addView(imageView)
            }
        } else if (item.imageListUri?.isNotEmpty() == true) {
            item.imageListUri?.forEach {
                val bitmap = context.contentResolver?.let { it1 ->
                    ViewUtil.getBitmap(
                        it1, it
                    )
                }
                val imageView = createImageView()
                imageView.setImageBitmap(bitmap)
                imageView.setOnClickListener {
                    adapterListener?.onClickPhoto("", bitmap!!)
                }
                holder.imageCont?.addView(imageView)
            }
        } else {
            // This path clears the container when there are no images but does not change its
            // visibility.
            holder.imageCont?.removeAllViews()
        }

    }

    /**
     * Stays null until setListener is called; until then, taps on bitmap-based images do nothing.
     */
    private var adapterListener: AdapterListener? = null

    fun setListener(listener: AdapterListener) {
        this.adapterListener = listener
    }

    /**
     * Receives taps on bitmap-based images; every call in this adapter passes an empty url, so the
     * bitmap is the only usable payload.
     */
    interface AdapterListener {
        fun onClickPhoto(url: String, bitmap: Bitmap)
    }

}
