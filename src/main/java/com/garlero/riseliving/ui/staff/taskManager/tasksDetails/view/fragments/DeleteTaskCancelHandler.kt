/*
 * Stateless no-op handler for the delete alert's no button, so one shared object serves every
 * alert.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface

object DeleteTaskCancelHandler: (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}
}
