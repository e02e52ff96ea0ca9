/*
 * Adds yes and no buttons to an Anko alert builder when the alert is built.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import org.jetbrains.anko.AlertBuilder

class CloseTaskAlertConfig(val fragment: TaskDetailFragment) : (AlertBuilder<*>) -> Unit {

    override fun invoke(builder: AlertBuilder<*>) {
        builder.apply {
            // Passing this config lets the yes handler reach the fragment.
            positiveButton(android.R.string.yes, CloseTaskConfirmClick(this@CloseTaskAlertConfig))
            negativeButton(android.R.string.no, CloseTaskCancelClick)
        }
    }
}
