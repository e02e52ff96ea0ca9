/*
 * Binds a list of PollsItem rows into RecyclerView cells that all use one layout.
 * onCreateViewHolder inflates a row, and ViewHolder caches its child views. onBindViewHolder then
 * fills the name, date, description, image and avatar for the item at that position, and hides the
 * controls this list does not use. A listener registered through setListener is told the position
 * whenever a description is tapped.
 */
package com.garlero.riseliving.ui.staff.newsFeedManagementPolls

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.community.newsfeed.NewsfeedAdapter
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.NonScrollingTextView
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible

class PollsListAdapter(
    val data: List<PollsItem>,
    val context: Context,
) : RecyclerView.Adapter<PollsListAdapter.ViewHolder>() {

    /**
     * Stays null until setListener runs. Until then, description taps do nothing.
     */
    var adapterListener: NewsfeedAdapter.AdapterListener? = null

    /**
     * Looks up each child view once per inflated row, so later binds reuse the same references
     * instead of searching again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: CircularImageView = itemView.findViewById(R.id.ivAvatar)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvPostedOn: TextView = itemView.findViewById(R.id.tvPostedOn)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvDescription: NonScrollingTextView = itemView.findViewById(R.id.tvDescription)
        val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        val tvIsNewsUnread: TextView = itemView.findViewById(R.id.tvIsNewUnread)
        val tvComentsLikes: TextView = itemView.findViewById(R.id.tvComentsLikes)
        val ivLikeEvent: ImageView = itemView.findViewById(R.id.ivLikeEvent)
        val ivComent: ImageView = itemView.findViewById(R.id.ivComent)
        val progressBarAvatar: ProgressBar = itemView.findViewById(R.id.progressBarAvatar)
    }

    fun setListener(listener: NewsfeedAdapter.AdapterListener) {
        adapterListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvName.text = item.getUserDisplayName()
        holder.tvPostedOn.text = item.postedOn
        holder.tvTitle.text = item.title
        holder.tvDescription.displayExpandableText(item.description)

        // The lambda captures the position passed to this bind and reports that number to the
        // listener.
        holder.tvDescription.setOnClickListener {
            adapterListener?.onClick(position)
        }

        // Only an empty string hides the image. A null value leaves the view visible and skips the
        // load, and any other value is loaded into ivImage.
        if (item.images != "") {
            holder.ivImage.visible()
            item.images?.let { image ->
                ViewUtil.loadImage(
                    image,
                    holder.ivImage,
                    context,
                    true,
                    null
                )
            }
        } else {
            holder.ivImage.gone()
        }

        // Passes the initials from getSymbolName, such as "AR", along with the avatar URL and the
        // row's progress bar.
        ViewUtil.loadAvatarImage(
            item.avatar,
            item.getSymbolName(),
            holder.ivAvatar,
            context,
            holder.progressBarAvatar
        )

        // These views are hidden on every bind, whatever the item holds. The title assigned above
        // and the like, comment and unread state are never shown in this list.
        holder.tvTitle.gone()
        holder.tvComentsLikes.gone()
        holder.ivComent.gone()
        holder.ivLikeEvent.gone()
        holder.tvIsNewsUnread.gone()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every row inflates the same layout because getItemViewType is not overridden.
        return ViewHolder(parent.inflate(R.layout.item_news_management, false))
    }

    /**
     * Counts the list the adapter was given and keeps no copy of it. A caller that changes the
     * backing list must notify the adapter itself.
     */
    override fun getItemCount() = data.size

}
