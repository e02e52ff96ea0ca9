/*
 * Runs when OK is pressed on the offline alert and reaches the fragment by walking back from alert
 * config to confirm handler to delete config.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface
import com.garlero.riseliving.R

class DeleteTaskOkHandler(offlineAlert: DeleteTaskOfflineAlertConfig): (DialogInterface) -> Unit {

    val offlineAlert = offlineAlert

    // Offline: the task is removed from the local database only
    override fun invoke(di: DialogInterface) {
        offlineAlert.handler.config.fragment.taskDetailViewModel.deleteTaskFromDB(offlineAlert.handler.config.fragment.mRealm, offlineAlert.handler.config.fragment.taskId)
        offlineAlert.handler.config.fragment.showDialogAlert(offlineAlert.handler.config.fragment.resources.getString(R.string.task_deleted))
        // Dismisses the offline alert after the local delete and the confirmation message.
        di.dismiss()
    }
}
