/*
 * Binds each NotificationsResidentItem in data to a row showing the user name, message, date,
 * avatar, a coloured status and an unread badge. The list is held by reference in the public data
 * property, which the adapter itself never changes. dbHelper is used only for the status, to see
 * whether work orders need approval at the property.
 */
package com.garlero.riseliving.ui.resident.workorders.workorderList

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import kotlinx.android.synthetic.main.item_workorder_resident.view.*

/**
 * The resident's work orders: who asked, when, the message, the status and the unread count.
 * Clicks are handled by the fragment through RvItemClickSupport.
 */
class WorkordersResidentAdapter(
    val context: Context,
    var data: List<NotificationsResidentItem>,
    private val dbHelper: DBHelper?
) : RecyclerView.Adapter<WorkordersResidentAdapter.WorkorderHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkorderHolder {
        return WorkorderHolder(parent.inflate(R.layout.item_workorder_resident, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: WorkorderHolder, position: Int) {
        val item = data[position]
        val itemView = holder.itemView
        // Nulls become empty strings so a recycled row never keeps the text of the item it showed
        // before.
        itemView.tvUserName.text = item.usersId?.userDisplayName ?: ""
        itemView.tvDescription.text = item.message ?: ""
        itemView.tvDate.text = item.created?.let { TimeUtil.getDateFromLists(it) } ?: ""
        ViewUtil.loadAvatarImage(
            item.usersId?.profile_img,
            item.usersId?.symbolName,
            itemView.ivAvatar,
            context,
            itemView.progressBarAvatar
        )
        setStatus(itemView, item.workOrderStatus)
        // A count of zero or less hides the badge with invisible, which keeps its space so the
        // rows line up.
        if (item.countUnreadNotifications > 0) {
            itemView.tvAmount.text = item.countUnreadNotifications.toString()
            itemView.tvAmount.visible()
        } else {
            itemView.tvAmount.invisible()
        }
    }

    // 0: pending approval, 1: pending, 2: in progress, 3: closed, 4: completed, as on the details
    // screen; without approvals at the property, status 0 reads as pending there too.
    private fun setStatus(itemView: View, workOrderStatus: Int?) {
        var status = workOrderStatus
        // Status 0 becomes 1 only when the settings say approvals are off. A null dbHelper or null
        // settings keep 0, because the comparison is with false: null == false is false.
        if (status == 0 && dbHelper?.validateSettingPropertyData?.approveWorkorderEnable == false) {
            status = 1
        }
        // Any status outside 0 to 4, or null, clears the text and uses the primary text colour.
        val (text, color) = when (status) {
            0 -> R.string.pending_approval to R.color.residentTomatoTwo
            1 -> R.string.pending to R.color.yellow
            2 -> R.string.common_in_progress to R.color.yellow
            3 -> R.string.closed to R.color.green
            4 -> R.string.completed to R.color.greenTheme
            else -> null to R.color.textColorPrimary
        }
        itemView.tvStatus.text = text?.let { context.getString(it) } ?: ""
        itemView.tvStatus.setTextColor(ContextCompat.getColor(context, color))
    }

    class WorkorderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
