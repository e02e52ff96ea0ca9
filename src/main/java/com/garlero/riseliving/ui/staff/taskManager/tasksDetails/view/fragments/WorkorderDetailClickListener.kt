/*
 * Opens the staff work-order detail screen for a task's service when its view is clicked.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.view.View

import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderNormalDetailStaffActivity

import org.jetbrains.anko.startActivity

internal class WorkorderDetailClickListener(private val details: ResultTasks?, private val fragment: TaskDetailFragment, private val taskDetailsResponse: ResultTasks?) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends service_id from details, which may be null, and the fragment's propertyId; nothing
        // starts if the fragment has no activity.
        fragment.activity?.startActivity<WorkorderNormalDetailStaffActivity>("service_id" to details?.serviceId,
            "property_id" to fragment.propertyId
        )
    }
}
