/*
 * Builds the accept-task confirmation dialog: the yes button runs AcceptTaskConfirmClick, which
 * reaches the fragment through this configurer, and the no button runs DeclineTaskDialogClick,
 * which does nothing.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class AcceptTaskAlertConfigurer(val fragment: TaskDetailFragment) : Function1<AlertBuilder<out DialogInterface>, Unit>{
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            positiveButton(android.R.string.yes, AcceptTaskConfirmClick(this@AcceptTaskAlertConfigurer))
            negativeButton(android.R.string.no, DeclineTaskDialogClick)
        }
    }
}
