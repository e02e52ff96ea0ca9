/*
 * Does nothing when invoked, so a click on its button only lets the dialog close.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface

internal object CloseTaskCancelClick : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {

    }
}
