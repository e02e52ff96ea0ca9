/*
 * Handles the yes click on the accept-task dialog by reassigning the task through the fragment's
 * view model.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface

internal class AcceptTaskConfirmClick(private val parent: AcceptTaskAlertConfigurer) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        // With no connection the click does nothing; otherwise the response observer is set up
        // first, then the assignee change is requested for the fragment's taskId.
        if (parent.fragment.checkConnection(parent.fragment.context)) {
            parent.fragment.observeUpdateTaskAssigneeResponse()
            parent.fragment.taskDetailViewModel.changeTaskAssignee(parent.fragment.taskId)
        }
    }
}
