/*
 * Builds the offline warning shown when a task is closed without a connection: its single OK
 * button runs CloseTaskConfirmDialogClick, which reaches the fragment through this configurer.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

import com.garlero.riseliving.R

internal class CloseTaskOfflineAlertConfigurer(val parent: CloseTaskConfirmClick) : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            positiveButton(R.string.common_ok, CloseTaskConfirmDialogClick(this@CloseTaskOfflineAlertConfigurer))
        }
    }
}
