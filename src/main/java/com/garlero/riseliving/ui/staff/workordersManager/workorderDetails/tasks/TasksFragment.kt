/*
 * Lists a work order's tasks inside the staff detail screen. The tasks come from the fragment's
 * arguments, or later from setTasks, as JSON strings. Each string is parsed into a TaskDatum and
 * mapped into the app's Task model using the work order values stored in the arguments. The inner
 * adapter draws from the same tasks list, and taps and the add button are passed up to
 * WorkorderNormalDetailStaffActivity. The add button and the empty-list message are refreshed
 * whenever setTasks runs.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.tasks.TaskDatum
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.staff.taskManager.Task
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderNormalDetailStaffActivity
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

/**
 * Tasks tab of the staff work order screen. The tasks arrive as JSON strings of the work order's
 * task entries; a tap opens the task, and while the work order is in progress (status 2) a task
 * can be added.
 */
class TasksFragment : BaseFragment() {

    /**
     * One list is shared by the adapter, setTasks and getTasks, so a change made through any of
     * them shows up in the others.
     */
    private val tasks = ArrayList<Task>()
    private var workOrderStatus = 0
    /**
     * Created once per fragment instance and attached again each time the view is recreated.
     */
    private val adapter = TaskListAdapter()

    companion object {
        // Everything is stored in the arguments bundle, so the values survive recreation and are
        // read back in onViewCreated and toTask.
        fun newInstance(
            tasks: ArrayList<String>,
            havePets: Boolean,
            permissionToEnter: Boolean,
            isEstimateNeeded: Boolean,
            workOrderStatus: Int,
            serviceId: String,
            propertyId: String
        ): TasksFragment {
            return TasksFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList("tasks", tasks)
                    putBoolean("havePets", havePets)
                    putBoolean("permissionToEnter", permissionToEnter)
                    putBoolean("isEstimateNeeded", isEstimateNeeded)
                    putInt("workOrderStatus", workOrderStatus)
                    putString("service_id", serviceId)
                    putString("property_id", propertyId)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_workorder_tasks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvData).apply {
            layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@TasksFragment.adapter
        }
        // The tap does nothing unless the host is WorkorderNormalDetailStaffActivity.
        view.findViewById<Button>(R.id.btnAdd).setOnClickListener {
            (activity as? WorkorderNormalDetailStaffActivity)?.openAddTaskFragment()
        }
        // The first load comes from the arguments; a later setTasks call replaces it.
        setTasks(arguments?.getStringArrayList("tasks") ?: arrayListOf(), arguments?.getInt("workOrderStatus") ?: 0)
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getTasks(): ArrayList<Task> = tasks

    /**
     * Replaces the list with the given tasks (JSON strings of TaskDatum) and the work order's
     * status.
     */
    fun setTasks(serializedTasks: ArrayList<String>, workOrderStatus: Int) {
        // The status is stored before the view is updated, because it decides whether the add
        // button is shown.
        this.workOrderStatus = workOrderStatus
        val gson = Gson()
        tasks.clear()
        // Any string that Gson parses to null is skipped instead of being added.
        serializedTasks.forEach { json ->
            gson.fromJson(json, TaskDatum::class.java)?.let { tasks.add(toTask(it)) }
        }
        adapter.notifyDataSetChanged()
        // When there is no view yet, or it has been destroyed, the list still changes but the info
        // text and button are not updated.
        view?.let { view ->
            if (tasks.isEmpty()) view.findViewById<TextView>(R.id.tvInfo).visible() else view.findViewById<TextView>(R.id.tvInfo).gone()
            // Only status 2 shows the add button; every other status hides it.
            if (workOrderStatus == 2) view.findViewById<Button>(R.id.btnAdd).visible() else view.findViewById<Button>(R.id.btnAdd).gone()
        }
    }

    private fun toTask(datum: TaskDatum): Task {
        // Missing name parts are dropped before joining, so a first name alone gives just that
        // name, with no trailing space.
        val assignedBy = listOfNotNull(datum.assignedBy?.firstname, datum.assignedBy?.lastname).joinToString(" ")
        // The service id fills both servceId and workOrderId, and the assigner's name fills both
        // assignedBy and username. A missing task status becomes 1.
        return Task(
            unit = null, userColor = null, id = datum.id, amount = 0, avatar = datum.assignedBy?.profileImg,
            user_type = null, symbolsName = null, estimationNotes = null, taskTitle = datum.title,
            description = null, assignedTo = null, taskOpenDate = null, finishBeforeDate = null,
            taskCompleteDate = null, parts = null, servceId = arguments?.getString("service_id"),
            taskClosedDate = null, workOrderId = arguments?.getString("service_id"), hours = null,
            cost = null, assignedToId = null, taskdetails = null, assignedBy = assignedBy,
            status = datum.taskStatus ?: 1, closingNote = null, taskNotes = null, username = assignedBy,
            date = "", isClosed = datum.isClosed == true, isMyTask = false,
            havePet = arguments?.getBoolean("havePets"),
            premToEnter = arguments?.getBoolean("permissionToEnter"),
            needQuote = arguments?.getBoolean("isEstimateNeeded"),
            propertyId = arguments?.getString("property_id")
        )
    }

    private inner class TaskListAdapter : RecyclerView.Adapter<TaskListAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
            val tvAssignedBy: TextView = itemView.findViewById(R.id.tvAssignedBy)
            val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
            val ivDone: ImageView = itemView.findViewById(R.id.ivDone)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_workorder_task, false))

        override fun getItemCount() = tasks.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val task = tasks[position]
            holder.tvTitle.text = task.taskTitle.orEmpty()
            holder.tvAssignedBy.text = task.assignedBy.orEmpty()
            // Status 3 shows closed, status 2 completed, and any other value in progress.
            holder.tvStatus.text = when (task.status) {
                3 -> getString(R.string.closed)
                2 -> getString(R.string.common_completed)
                else -> getString(R.string.common_in_progress)
            }
            // invisible rather than gone, so a row keeps its layout whether or not the tick is
            // shown.
            if (task.isClosed) holder.ivDone.visible() else holder.ivDone.invisible()
            holder.itemView.setOnClickListener {
                // Rows without an id ignore taps.
                task.id?.let { (activity as? WorkorderNormalDetailStaffActivity)?.openTaskDetailFragment(it) }
            }
        }
    }
}
