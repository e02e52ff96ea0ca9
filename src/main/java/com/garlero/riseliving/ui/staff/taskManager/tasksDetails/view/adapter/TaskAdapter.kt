/*
 * Shows a fixed list of ResultTasks as item_task_resident rows in a RecyclerView.
 * onCreateViewHolder inflates a row, and ViewHolder looks up its child views once.
 * onBindViewHolder then fills those views from the task at the given position: the title, the
 * assigning user's display name, three yes/no work-order flags and a status label. Closed tasks
 * get a done icon and the primary text color.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.tasks.ServiceIdTasks
import com.garlero.riseliving.models.common.user.AssignedTo
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

/**
 * The adapter reads the list as given and never changes it. getItemCount reports its size.
 */
class TaskAdapter(val data: List<ResultTasks>, val context: Context) :
    RecyclerView.Adapter<TaskAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_task_resident, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val task = data[position]
        // Every bind first resets the icon and both text colors to the open-task look, then checks
        // isClosed. Rows are reused, so without this reset a row that last showed a closed task
        // would keep its check mark and dark text.
        holder.ivDone.gone()

        holder.tvAssignedBy.setTextColor(ContextCompat.getColor(context,
            R.color.inactiveTabTextColor))
        holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.inactiveTabTextColor))
        if (task.isClosed) {
            holder.ivDone.visible()
            holder.tvAssignedBy.setTextColor(ContextCompat.getColor(context,
                R.color.textColorPrimary))
            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
        }
        holder.tvAssignedBy.text = task.assignedByUser?.userDisplayName

        holder.tvTitle.text = task.title

        // Each flag is read through the nullable workOrder, so a task with no work order passes
        // null to booleanToStringYesNo.
        holder.tvPremEnter.text = ViewUtil.booleanToStringYesNo(task.workOrder?.permissionToEnter)
        holder.tvNeedQuote.text = ViewUtil.booleanToStringYesNo(task.workOrder?.estimateNeeded)
        holder.tvHasPet.text = ViewUtil.booleanToStringYesNo(task.workOrder?.havePet)

        // The pet row is hidden only in the "office" build flavor
        if ("unitedproperties" == "office") {
            holder.llPet.gone()
        }
        // Status codes 3, 2 and 1 map to the closed, completed and in-progress labels. Any other
        // code sets no status text in this bind.
        when (task.taskStatus) {
            3 -> {
                holder.tvStatus.text = context.getString(R.string.closed)
            }

            2 -> {
                holder.tvStatus.text = context.getString(R.string.common_completed)
            }

            1 -> {
                holder.tvStatus.text = context.getString(R.string.common_in_progress)
            }
        }
    }

    /**
     * The child views are found once, when the holder is created, so later binds reuse them
     * without repeating the lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var rlMenuItem: ConstraintLayout = itemView.findViewById(R.id.rlMenuItem)
        var ivDone: ImageView = itemView.findViewById(R.id.ivDone)
        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        var tvAssignedBy: TextView = itemView.findViewById(R.id.tvAssignedBy)
        var tvPremEnter: TextView = itemView.findViewById(R.id.tvPremEnter)
        var tvNeedQuote: TextView = itemView.findViewById(R.id.tvNeedQuote)
        var tvHasPet: TextView = itemView.findViewById(R.id.tvHasPet)
        var llPet: LinearLayout = itemView.findViewById(R.id.llPet)
        var tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
    }
}
