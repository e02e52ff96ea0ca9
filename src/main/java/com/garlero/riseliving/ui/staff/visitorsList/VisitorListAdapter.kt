/*
 * Binds NotificationsStaffItem rows to the visitor history layout, and the caller owns the list
 * and its change notifications.
 */
package com.garlero.riseliving.ui.staff.visitorsList

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.setVisibleOrInvisible
import com.garlero.riseliving.utils.TimeUtil
import kotlinx.android.synthetic.main.item_visitor_history.view.*

/**
 * The visits of the property for the staff: who the visitor came to (the resident and unit), the
 * visit's message, when, and the unread notifications of it.
 */
class VisitorListAdapter(val data: List<NotificationsStaffItem>, val context: Context) : RecyclerView.Adapter<VisitorListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_visitor_history, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        with(holder.itemView) {
            // Nulls are dropped before joining, so a visit with only a resident shows just the
            // name.
            tvUserName.text = listOfNotNull(item.unitsId?.unitNumber, item.usersId?.userDisplayName).joinToString(" - ")
            // Unlike the valet rows, staffMessage is never used here.
            tvDescription.text = item.message
            tvDate.text = item.created?.let { TimeUtil.getDateFromLists(it) }
            tvAmount.text = item.countUnreadNotifications.toString()
            // The unread badge is shown only for a count above zero.
            tvAmount.setVisibleOrInvisible(item.countUnreadNotifications > 0)
        }
    }

    override fun getItemCount() = data.size
}
