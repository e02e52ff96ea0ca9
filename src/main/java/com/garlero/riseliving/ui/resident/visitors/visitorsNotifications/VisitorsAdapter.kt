/*
 * Shows visitor notification entries in a RecyclerView, with one item_visitor_history row per
 * element of data, read by position. Each row gets the sender name, the linkified message, the
 * formatted creation date, the avatar and an unread-count badge. Because data is a plain var, a
 * caller who replaces it must also notify the adapter.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsNotifications

import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import kotlinx.android.synthetic.main.item_visitor_history.view.*

class VisitorsAdapter(
    var data: List<NotificationsResidentItem>
) : RecyclerView.Adapter<VisitorsAdapter.VisitorsHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VisitorsHolder {
        val itemView = parent.inflate(
            R.layout.item_visitor_history,
            false
        )
        return VisitorsHolder(itemView)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: VisitorsHolder, position: Int) {
        val item = data[position]
        holder.bindItem(item)
    }

    class VisitorsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItem(item: NotificationsResidentItem) {
            // Each synthetic view lookup is null-checked, so a layout without that view just skips
            // the field. Calling toString() on a null display name gives the text "null", not an
            // empty string.
            itemView.tvUserName?.let { textView ->
                textView.text = item.usersId?.userDisplayName.toString()
            }
            itemView.tvDescription?.let { textView ->
                textView.text = item.message
            }
            // Linkify runs after the message is set because it scans the view's current text for
            // links to make clickable.
            itemView.tvDescription?.let { textView ->
                Linkify.addLinks(textView, Linkify.ALL)
            }
            // The date text is written only when created is non-null; otherwise the view keeps its
            // previous text.
            item.created?.let {
                itemView.tvDate?.let { textView ->
                    textView.text = TimeUtil.getDateFromLists(it)
                }
            }
            val urlAvatar = item.usersId?.profile_img
            // As with the name, a missing symbolName becomes the string "null" before it is passed
            // to the avatar loader.
            val symbolName = item.usersId?.symbolName.toString()
            ViewUtil.loadAvatarImage(
                urlAvatar,
                symbolName,
                itemView.ivAvatar,
                itemView.ivAvatar.context,
                itemView.progressBarAvatar
            )
            // For example, a count of 3 shows "3" and makes the badge visible, while a zero or
            // negative count hides the badge.
            if (item.countUnreadNotifications > 0) {
                itemView.tvAmount?.let { textView ->
                    textView.text = item.countUnreadNotifications.toString()
                }
                itemView.tvAmount?.let { view ->
                    view.visible()
                }
            } else {
                itemView.tvAmount?.let { view ->
                    view.invisible()
                }
            }
        }
    }
}
