/*
 * Builds a task alert with one OK button; alertText is kept so that AlertOkClick can tell whether
 * the message shown was the task-deleted one.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface

import com.garlero.riseliving.R

import org.jetbrains.anko.AlertBuilder

internal class TaskAlertConfigurer(val fragment: TaskDetailFragment, val  alertText: String) :
        Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            positiveButton(R.string.common_ok, AlertOkClick(this@TaskAlertConfigurer))
        }
    }
}
