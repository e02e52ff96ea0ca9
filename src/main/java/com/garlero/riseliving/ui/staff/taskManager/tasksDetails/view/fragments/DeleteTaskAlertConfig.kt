/*
 * Adds yes and no buttons to an Anko alert; yes starts the delete path through
 * DeleteTaskConfirmHandler.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import org.jetbrains.anko.AlertBuilder

class DeleteTaskAlertConfig(val fragment: TaskDetailFragment) : (AlertBuilder<*>) -> Unit {

    override fun invoke(builder: AlertBuilder<*>) {
        builder.apply {
            positiveButton(android.R.string.yes, DeleteTaskConfirmHandler(this@DeleteTaskAlertConfig))
            // The no handler's callback is empty, so choosing no does nothing beyond the button's
            // normal dismissal.
            negativeButton(android.R.string.no, DeleteTaskCancelHandler)
        }
    }
}
