/*
 * Binds each staff work order row from the data list, which callers may replace through the public
 * data field. Missing fields show as empty text. The status number picks both a label and a text
 * color, and the property's approval setting decides whether 0 reads as pending approval.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.newApi.common.NewNotificationsStaffItem
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.TimeUtil
import kotlinx.android.synthetic.main.item_workorder_staff.view.*

/**
 * The work orders of a staff list: unit, number, request, date, status and who has it. Clicks are
 * handled by the fragment through RvItemClickSupport.
 */
class WorkordersStaffAdapter(
    val context: Context,
    var data: List<NewNotificationsStaffItem>,
    private val dbHelper: DBHelper?
) : RecyclerView.Adapter<WorkordersStaffAdapter.WorkorderHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkorderHolder =
        WorkorderHolder(parent.inflate(R.layout.item_workorder_staff, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: WorkorderHolder, position: Int) {
        val item = data[position]
        val itemView = holder.itemView
        // Shows the unit label string, a space, then the number; no unit or no number leaves the
        // view empty.
        itemView.tvUnitNumber.text = item.unit?.unitNumber?.let { "${context.getString(R.string.common_unit)} $it" } ?: ""
        itemView.tvWorkorderId.text = item.serviceNumber ?: ""
        itemView.tvDescription.text = item.message ?: ""
        itemView.tvDate.text = item.created?.let { TimeUtil.getDateFromLists(it) } ?: ""
        itemView.tvAssignedTo.text = item.assignedToUserName ?: ""
        // 0: pending approval (pending where the property approves none), 1: pending,
        // 2: in progress, 3: closed, 4: completed.
        var status = item.workOrderStatus
        // Without approval enabled, or with no stored settings, status 0 is shown as 1: a 0 then
        // reads as pending, in yellow.
        if (status == 0 && dbHelper?.validateSettingPropertyData?.approveWorkorderEnable != true) status = 1
        // Any other status gets no label and the primary text color.
        val (text, color) = when (status) {
            0 -> R.string.pending_approval to R.color.residentTomatoTwo
            1 -> R.string.pending to R.color.yellow
            2 -> R.string.common_in_progress to R.color.yellow
            3 -> R.string.closed to R.color.green
            4 -> R.string.common_completed to R.color.greenTheme
            else -> null to R.color.textColorPrimary
        }
        // A missing label clears the text, so a recycled row does not keep the old status.
        itemView.tvStatus.text = text?.let { context.getString(it) } ?: ""
        itemView.tvStatus.setTextColor(ContextCompat.getColor(context, color))
    }

    class WorkorderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
