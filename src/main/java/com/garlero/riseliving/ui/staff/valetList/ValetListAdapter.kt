/*
 * Binds NotificationsStaffItem rows to the valet item layout; the caller owns the list and its
 * change notifications.
 */
package com.garlero.riseliving.ui.staff.valetList

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.setVisibleOrInvisible
import com.garlero.riseliving.utils.TimeUtil
import kotlinx.android.synthetic.main.item_valet_staff.view.*

/**
 * The valet requests of the property for the staff: the unit and resident, the request's staff
 * message, when it was made, and its unread notifications.
 */
class ValetListAdapter(val data: List<NotificationsStaffItem>, val context: Context) : RecyclerView.Adapter<ValetListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_valet_staff, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        with(holder.itemView) {
            // Nulls are dropped before joining, so an item with only a unit shows just its number.
            tvValetUser.text = listOfNotNull(item.unitsId?.unitNumber, item.usersId?.userDisplayName).joinToString(" - ")
            // Falls back to the general message only when staffMessage is null.
            tvValetMessage.text = item.staffMessage ?: item.message
            // With no created time the date text is set to null, which shows nothing.
            tvValetDate.text = item.created?.let { TimeUtil.getDateFromLists(it) }
            tvValetUnread.text = item.countUnreadNotifications.toString()
            // The unread badge is shown only for a count above zero.
            tvValetUnread.setVisibleOrInvisible(item.countUnreadNotifications > 0)
        }
    }

    override fun getItemCount() = data.size
}
