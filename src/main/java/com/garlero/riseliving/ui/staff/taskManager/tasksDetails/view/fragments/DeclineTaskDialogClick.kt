/*
 * Does nothing on click; it serves as the no button of the accept-task dialog.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface

internal object DeclineTaskDialogClick : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {}
}
