/*
 * Binds a list of ResultTasks to two kinds of rows: a task row and, for any entry whose
 * showLoading is set, a progress row. The caller owns the list, adds or removes the loader entry
 * and sends the change notifications; the adapter only reads the list by position.
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.ItemTaskBinding
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.Utils

/**
 * The staff task list's rows: title, task id, status, assignee and finish-before date; the row
 * with showLoading is the next page's loader. A tap on a task row hands the task to onItemClicked.
 */
class TaskListAdapter(
    private val context: Context,
    private val dataManager: DataManager,
    private val data: List<ResultTasks>,
    private val onItemClicked: (ResultTasks) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class TaskViewHolder(val binding: ItemTaskBinding) : RecyclerView.ViewHolder(binding.root)

    class LoaderViewHolder(val binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The view type comes from the data, so a loader entry is just a ResultTasks placed in the
     * list.
     */
    override fun getItemViewType(position: Int) = if (data[position].showLoading) LOADER else TASK

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == LOADER) LoaderViewHolder(ItemProgressLoaderBinding.inflate(inflater, parent, false))
        else TaskViewHolder(ItemTaskBinding.inflate(inflater, parent, false))
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val task = data[position]
        // Loader rows show only the spinner and get no click listener.
        if (holder is LoaderViewHolder) {
            holder.binding.isLoader = true
            holder.binding.executePendingBindings()
            return
        }
        // Any holder that isn't a loader was created as a TaskViewHolder in onCreateViewHolder.
        val binding = (holder as TaskViewHolder).binding
        binding.tvTitle.text = task.title
        binding.tvTaskId.text = task.taskId
        // An unknown status, such as 0, shows an empty label.
        binding.tvStatus.text = when (task.taskStatus) {
            1 -> context.getString(R.string.common_in_progress)
            2 -> context.getString(R.string.common_completed)
            3 -> context.getString(R.string.closed)
            else -> ""
        }
        // A user assignee wins over a group. With neither, the label ends with an empty name.
        val assignee = task.assignedToUser?.userDisplayName ?: task.assignedToGroup?.name
        binding.tvAssignedTo.text = "${Utils.getStringLabelWithColon(context, R.string.bind_assigned_to)} ${assignee.orEmpty()}"
        binding.tvFinishBefore.text = "${Utils.getStringLabelWithColon(context, R.string.bind_finish_before)} ${task.getFormattedDate(context, task.finishBefore)}"
        // The listener is set on every bind so that a recycled row reports the task now at its
        // position.
        binding.root.setOnClickListener { onItemClicked(task) }
    }

    companion object {
        private const val TASK = 0
        private const val LOADER = 1
    }
}
