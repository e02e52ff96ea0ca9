/*
 * Binds ActivityItem rows from a list it only reads to item_activity views, showing the creator,
 * avatar, title, date, description, unread count and type label. Taps on a row or its description
 * pass the holder's current position to the OnItemClickListener. getItemCount reads data.size
 * live, so a caller that changes the list in place only has to notify.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.staff.activity.ActivityItem
import com.garlero.riseliving.textColor
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.NonScrollingTextView
import com.garlero.riseliving.visible

class ActivityListAdapter(val context: Context, val data: List<ActivityItem>, val itemClickListener: OnItemClickListener?) : RecyclerView.Adapter<ActivityListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = parent.inflate(R.layout.item_activity)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvUserName?.text = item.createdBy?.userDisplayName.toString()

        holder.ivAvatar?.let { ViewUtil.loadAvatarImage(item.createdBy?.profileImg, item.createdBy?.symbolName.toString(), it, context, holder.progressBarAvatar) }

        holder.tvTitle?.text = item.title

        val date = item.created
        holder.tvDate?.text = TimeUtil.getDateFromLists(date)

        // Empty content hides the description with gone, so the row collapses instead of leaving a
        // blank gap.
        holder.tvDescription?.let {
            if (item.content.isNotEmpty()) {
                it.visible()
                it.displayExpandableText(item.content)
            } else {
                it.gone()
            }
        }
        // Both listeners read adapterPosition at click time rather than the bound position, so a
        // moved row reports where it is now, and the value can be -1 during changes.
        holder.tvDescription?.setOnClickListener {
            itemClickListener?.onClick(holder.adapterPosition)
        }
        holder.itemView.setOnClickListener {
            itemClickListener?.onClick(holder.adapterPosition)
        }

        // A count of zero or less uses invisible rather than gone, so the badge keeps its space
        // and the row does not shift.
        holder.tvAmount?.let {
            if (item.countUnreadNotifications > 0) {
                it.text = item.countUnreadNotifications.toString()
                it.visible()
            } else {
                it.invisible()
            }
        }

        // Type 1 gets the normal label in green and type 2 the incident label in red, while any
        // other type sets neither text nor color.
        holder.tvStatus?.let {
            when (item.type) {
                1 -> {
                    it.setText(R.string.normal)
                    it.textColor(android.R.color.holo_green_dark)
                }
                2 -> {
                    it.setText(R.string.incident)
                    it.textColor(android.R.color.holo_red_dark)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each view is looked up once per holder and safe-cast, so a missing view or one of a
     * different type becomes null and the bind code skips it through ?. calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvUserName: TextView? = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvUserName) as? TextView
        val tvDate: TextView? = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvDate) as? TextView
        val tvDescription: NonScrollingTextView? = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvDescription) as? NonScrollingTextView
        val tvStatus: TextView? = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvStatus) as? TextView
        val ivAvatar: CircularImageView? = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.ivAvatar) as? CircularImageView
        val tvAmount: TextView? = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvAmount) as? TextView
        val tvTitle: TextView? = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvTitle) as? TextView
        val progressBarAvatar: ProgressBar? = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.progressBarAvatar) as? ProgressBar
    }
}
