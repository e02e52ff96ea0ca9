/*
 * Binds each Newsfeed of data to an item_newsfeed row and reports taps to the one AdapterListener
 * set through setListener. Likes are kept in the items themselves: the Like handler flips isLiked
 * and countLikes in data and rebinds the row before the listener hears of it, so the list shows
 * the new state without waiting for the server. The pending mark reads the property settings from
 * dbHelper on every bind.
 */
package com.garlero.riseliving.ui.resident.community.newsfeed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible

/**
 * The posts of a newsfeed page: author, date, title, text, first picture, likes and comments. A tap
 * on a row goes to [AdapterListener.onClick]; a tap on Like turns the like over in the row and tells
 * [AdapterListener.onClickLike]. A post waiting for the manager's approval is marked pending where
 * the property asks for approval (management updates need none).
 */
class NewsfeedAdapter(
    val context: Context,
    var data: ArrayList<Newsfeed>,
    val isManagementUpdates: Boolean?,
    val dbHelper: DBHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface AdapterListener {
        fun onClick(position: Int)
        fun onClickLike(idPost: String, isLiked: Boolean, position: Int)
    }

    var adapterListener: AdapterListener? = null

    fun setListener(listener: AdapterListener) {
        adapterListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_newsfeed, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        (holder as ViewHolder).apply {
            tvName.text = "${item.firstName} ${item.lastName}".trim()
            tvDate.text = item.postedOn
            tvTitle.text = item.title
            tvContent.text = item.content
            tvLikes.text = context.getString(R.string.community_likes, item.countLikes)
            tvComments.text = context.getString(R.string.community_comments, item.countComments)
            tvLike.text = context.getString(if (item.isLiked) R.string.community_unlike else R.string.community_like)
            // Both branches set visibility because rows are recycled: without ivImage.gone() a row
            // reused for a post without a picture would keep the previous one.
            if (item.image.isEmpty()) ivImage.gone() else {
                ivImage.visible()
                ImageLoader.loadImage(ivImage, BaseUtil.getBaseUrl(context) + item.image)
            }
            // A null isManagementUpdates counts as false here. The mark shows only when the list
            // is not management updates, the property setting approveNewsfeed is true and
            // pmApprovalStatus.isApproved equals 1; any null along the way hides it.
            val pending = isManagementUpdates != true && dbHelper.validateSettingPropertyData?.approveNewsfeed == true &&
                item.pmApprovalStatus?.isApproved == 1
            if (pending) tvPending.visible() else tvPending.gone()
            // adapterPosition is read at click time, not the bound position, so the callback gets
            // the row's current place after items were inserted or removed.
            itemView.setOnClickListener { adapterListener?.onClick(adapterPosition) }
            tvLike.setOnClickListener {
                val index = adapterPosition
                // adapterPosition is -1 (NO_POSITION) while the row is being removed or not yet
                // laid out; such clicks are dropped.
                if (index < 0 || index >= data.size) return@setOnClickListener
                val post = data[index]
                post.isLiked = !post.isLiked
                // Example: a post liked with 5 likes becomes not liked with 4; tapped again it is
                // liked with 5.
                post.countLikes += if (post.isLiked) 1 else -1
                notifyItemChanged(index)
                adapterListener?.onClickLike(post.id, post.isLiked, index)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val tvPending: TextView = itemView.findViewById(R.id.tvPending)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        val tvLike: TextView = itemView.findViewById(R.id.tvLike)
        val tvLikes: TextView = itemView.findViewById(R.id.tvLikes)
        val tvComments: TextView = itemView.findViewById(R.id.tvComments)
    }
}
