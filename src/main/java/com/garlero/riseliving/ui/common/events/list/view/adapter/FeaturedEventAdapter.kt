/*
 * Shows featured events as cards with a title, a formatted start date and a resized remote image,
 * or as a loading placeholder when an item's showLoading flag is set. Both kinds share one layout
 * and one ViewHolder class. onBindViewHolder resets the two progress bars and then shows or hides
 * parts of the card by view type. The image URL is the app base URL followed by the item's
 * profileImage path.
 */
package com.garlero.riseliving.ui.common.events.list.view.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil

class FeaturedEventAdapter(
    val context: Context,
    var eventList: List<EventItem>,
    var clickListener: OnRecyclerItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val viewTypeEventList = 1
    private val viewTypeLoader = 2

    override fun getItemViewType(position: Int): Int {
        return if (eventList[position].showLoading)
            viewTypeLoader
        else
            viewTypeEventList
    }
    override fun getItemCount(): Int {
        return eventList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = eventList[position]
        val holder = viewHolder as ViewHolder

        // Holders are recycled between event rows and loader rows, so both progress bars are reset
        // first; otherwise a holder last used as a loader would keep its loader spinner visible.
        holder.progressBarImage?.visible()
        holder.pbLoader?.gone()

        val viewType = getItemViewType(position)

        if (viewType == viewTypeEventList) {

            holder.tvEventTitle?.text = item.title
            holder.tvDate?.text = item.getEventStartDateWithDay(context, "EEE, MMM d")

            // The size comes from dimension resources converted to pixels for this device, and
            // progressBarImage is handed to the loader along with the event_thumbnail drawable.
            ImageLoader.loadResizedImage(
                holder.ivEvent,
                "${BaseUtil.getBaseUrl(context)}${item.profileImage}",
                context.resources.getDimensionPixelSize(R.dimen.dimen_144dp),
                context.resources.getDimensionPixelSize(R.dimen.dimen_108dp),
                R.drawable.event_thumbnail,
                holder.progressBarImage
            )

            holder.itemView.setOnClickListener {
                clickListener.onItemClick(holder.adapterPosition)
            }
        } else if (viewType == viewTypeLoader) {
            // A loader row hides the image spinner and brings pbLoader above the image so the
            // image cannot cover it. It also replaces any earlier event picture with a plain
            // background colour.
            holder.progressBarImage?.gone()
            holder.pbLoader?.bringToFront()
            holder.pbLoader?.visible()
            holder.ivEvent?.setImageResource(R.color.lightBackground)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.list_item_feature_event, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvEventTitle: TextView? = itemView.findViewById<View>(R.id.tvTitle) as? TextView
        val tvDate: TextView? = itemView.findViewById<View>(R.id.tvDate) as? TextView
        val ivEvent: ImageView? = itemView.findViewById<View>(R.id.ivProfile) as? ImageView
        val progressBarImage: ProgressBar? = itemView.findViewById<View>(R.id.progressBarImage) as? ProgressBar
        val pbLoader: ProgressBar? = itemView.findViewById<View>(R.id.pbLoader) as? ProgressBar

        /**
         * mutate gives this view its own drawable state, so changing the corner radius does not
         * reach other views that share the background. clipToOutline then clips the loaded image
         * to those rounded corners.
         */
        init {
            (ivEvent?.background as? GradientDrawable)?.apply {
                mutate()
                cornerRadius =
                    itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_2dp).toFloat()
            }
            ivEvent?.clipToOutline = true
        }
    }
}
