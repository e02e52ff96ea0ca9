/*
 * Handles confirmation of closing a task: when a connection is available, the fragment closes the
 * task directly.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface

import org.jetbrains.anko.alert

import com.garlero.riseliving.R

internal class CloseTaskConfirmClick(val parent: CloseTaskAlertConfig) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        if (parent.fragment.checkConnection(parent.fragment.context)) {
            parent.fragment.closeTask()
        }else {
            parent.fragment.context?.alert(
                    parent.fragment.resources.getString(R.string.to_bo_offline),
                    parent.fragment.resources.getString(R.string.common_alert),
                    CloseTaskOfflineAlertConfigurer(this)
            )?.show()
        }
    }
}
