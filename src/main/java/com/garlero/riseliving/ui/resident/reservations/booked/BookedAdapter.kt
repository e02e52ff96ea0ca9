/*
 * Builds rows of the resident's reservations. Each bind sets the message, the creation day
 * formatted through TimeUtil with this context, and a badge with the unread count. The badge shows
 * only for a positive count, and both branches set visibility because holders are recycled.
 */
package com.garlero.riseliving.ui.resident.reservations.booked

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible

/**
 * Tile of one of the resident's reservations: its message, the day it was made and the count of
 * unread updates.
 */
class BookedAdapter(
    val context: Context,
    val data: ArrayList<NotificationsResidentItem>,
    val dbHelper: DBHelper,
) : RecyclerView.Adapter<BookedAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_booked_reservation, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvTitle.text = item.message
        // A null created time gives an empty date instead of the text of a recycled row.
        holder.tvDate.text = item.created?.let { TimeUtil.getDateByFormat("MMM d, yyyy", it, context) } ?: ""
        // A count of 3 shows the badge with "3"; a count of zero or less hides the badge, so no
        // "0" is ever shown.
        if (item.countUnreadNotifications > 0) {
            holder.tvCount.visible()
            holder.tvCount.text = item.countUnreadNotifications.toString()
        } else {
            holder.tvCount.gone()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val tvCount: TextView = itemView.findViewById(R.id.tvCount)
    }
}
