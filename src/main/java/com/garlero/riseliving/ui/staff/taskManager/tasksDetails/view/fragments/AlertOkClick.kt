/*
 * Handles the OK button of a task alert.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface

import com.garlero.riseliving.R

internal class AlertOkClick(private val parent: TaskAlertConfigurer) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        // Acts only on the task-deleted message, found by comparing the shown text with that
        // string resource: it raises taskItemRemovedEvent on the shared view model and then leaves
        // the screen by back press.
        if (parent.alertText == parent.fragment.resources.getString(R.string.task_deleted)) {
            parent.fragment.sharedTaskViewModel.taskItemRemovedEvent.value = true
            parent.fragment.activity?.onBackPressed()
        }
    }
}
