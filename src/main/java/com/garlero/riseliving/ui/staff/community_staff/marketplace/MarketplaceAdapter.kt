/*
 * Binds a list of Marketplace posts to staff-facing RecyclerView rows showing author, date, title,
 * price, optional image, expandable text, like state, counts and approval status. Row and text
 * taps go to the OnItemClickListener given to the constructor. Like taps flip the post's isLiked
 * flag in place and report it through the AdapterListener set with setListener. Each bind resets
 * the image, pending label and background, so reused rows do not keep an earlier post's state.
 */
package com.garlero.riseliving.ui.staff.community_staff.marketplace

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.ScaleImageView
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.NonScrollingTextView

class MarketplaceAdapter(val context: Context,
                         var data: List<Marketplace>,
                         val itemClickListener: OnItemClickListener?
) : RecyclerView.Adapter<MarketplaceAdapter.ViewHolder>() {

    /**
     * Stays null until setListener is called; while null, a like tap still changes the heart and
     * the model flag, but no one is told.
     */
    var adapterListener: AdapterListener? = null

    /**
     * Looks up each child view once when the row is created, so binding does not repeat the
     * findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val ivImage: ScaleImageView = view.findViewById(R.id.ivImage)
        val tvPrice: TextView = view.findViewById(R.id.tvPrice)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        val tvText: NonScrollingTextView = view.findViewById(R.id.tvText)
        val ivLikeEvent: ImageView = view.findViewById(R.id.ivLikeEvent)
        val tvComentsLikes: TextView = view.findViewById(R.id.tvComentsLikes)
        val tvUserName: TextView = view.findViewById(R.id.tvUserName)
        val ivAvatar: CircularImageView = view.findViewById(R.id.ivAvatar)
        val progressBarAvatar: ProgressBar = view.findViewById(R.id.progressBarAvatar)
        val tvPending: TextView = view.findViewById(R.id.tvPending)
        val rlMenuItem: RelativeLayout = view.findViewById(R.id.rlMenuItem)
    }

    fun setListener(listener: AdapterListener){
        adapterListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_marketplace_staff, false))

    override fun getItemCount(): Int = data.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position must be below data.size, since getItemCount reports that size.
        val item = data[position]

        holder.tvUserName.text = item.userName
        holder.tvDate.text = item.postedOn

        ViewUtil.loadAvatarImage(
            item.avatar,
            item.symbolsName,
            holder.ivAvatar, context,
            holder.progressBarAvatar
        )

        holder.tvTitle.text = item.title
        // Gives the price to MathUtil with 2 as its precision argument and puts a dollar sign and
        // a space in front of the result.
        holder.tvPrice.text = "$ ${MathUtil.roundAndShowDouble(item.price, 2)}"
        // Short image values are treated as no image
        if (item.image.length > 40) {
            // The image URL is the app's base URL with the item's image path appended, and the
            // requested size is dimen_200dp converted to pixels for both width and height.
            ImageLoader.loadImageResize(
                holder.ivImage,
                BaseUtil.getBaseUrl(context) + item.image,
                context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                context.resources.getDimensionPixelSize(R.dimen.dimen_200dp))
            holder.ivImage.visible()
        } else {
            holder.ivImage.gone()
        }

        holder.tvText.displayExpandableText(item.content)

        holder.tvText?.setOnClickListener {
            // adapterPosition is read at click time, so it follows the row's current place in the
            // list; it can be RecyclerView.NO_POSITION, which is -1, if the row has already been
            // removed.
            itemClickListener?.onClick(holder.adapterPosition)
        }

        holder.itemView.setOnClickListener {
            itemClickListener?.onClick(holder.adapterPosition)
        }

        holder.ivLikeEvent.setOnClickListener {
            // Changes the shared model object itself, so the new like state remains when the row
            // is bound again later.
            item.isLiked = !item.isLiked
            // Passes the position captured when this row was bound, not the holder's current
            // adapterPosition.
            adapterListener?.onClickLike(item.id, item.isLiked, position)
            checkLike(item.isLiked, holder.ivLikeEvent)
        }

        // Sets the heart on every bind because a reused ImageView may still show the previous
        // post's state.
        checkLike(item.isLiked, holder.ivLikeEvent)

        // Builds a new DataManager on every bind, backed by the private loginData preferences.
        val dataManager = DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE))

        // Only a resident viewing a post they created also sees the view count; everyone else sees
        // comments and likes only.
        if (dataManager.isResident()) {
            if (dataManager.userIdEqualsCurrentUser(item.createdUserId)) {
                // A null views value selects the plural form for 0, but null is still passed as
                // the format argument.
                holder.tvComentsLikes.text = "${context.resources.getQuantityString(R.plurals.common_comment_count, item.countComments, item.countComments)} & " +
                        "${context.resources.getQuantityString(R.plurals.like_count, item.countLikes, item.countLikes)} & " +
                        context.resources.getQuantityString(R.plurals.view_count, item.views?.toInt()?:0, item.views?.toInt())
            } else {
                //show as usual
                holder.tvComentsLikes.text =
                    "${context.resources.getQuantityString(R.plurals.common_comment_count, item.countComments, item.countComments)} & " +
                            context.resources.getQuantityString(R.plurals.like_count, item.countLikes, item.countLikes)
            }
        } else {
            //show as usual
            holder.tvComentsLikes.text =
                "${context.resources.getQuantityString(R.plurals.common_comment_count, item.countComments, item.countComments)} & " +
                        context.resources.getQuantityString(R.plurals.like_count, item.countLikes, item.countLikes)
        }

        // Status 1 greys the row and shows the pending label, and 2 restores the theme background
        // and hides it. Any other value, or a null status, shows the theme background with no
        // pending label.
        holder.rlMenuItem.background = ColorDrawable(
            ContextCompat.getColor(context, R.color.themeBackgroundColor)
        )
        holder.tvPending.gone()
        // The defaults set above are needed because status 1 turns the row grey, and a reused row
        // would otherwise keep that grey for a later post.
        item.pmApprovalStatus?.let { status ->
            when (status.isApproved()) {
                1 -> {
                    holder.rlMenuItem?.background = ColorDrawable(
                        ContextCompat.getColor(context, R.color.dividerListsGrey)
                    )
                    holder.tvPending.visible()
                }
                2 -> {
                    holder.rlMenuItem.background = ColorDrawable(
                        ContextCompat.getColor(context, R.color.themeBackgroundColor)
                    )
                    holder.tvPending.gone()
                }
            }
        }
    }

    /**
     * Chooses the filled or empty heart drawable from the given like state.
     */
    private fun checkLike(isLiked: Boolean, ivLike: ImageView){
        if (isLiked){
            ivLike.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_heart_select))
        } else {
            ivLike.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_heart_unselect))
        }
    }

    /**
     * Implemented by the host and registered with setListener; it receives the post id, the like
     * state after the toggle, and the bound position.
     */
    interface AdapterListener {
        fun onClickLike(idPost: String, isLiked: Boolean, position: Int)
    }
}
