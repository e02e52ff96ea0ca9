/*
 * On yes, deletes the task through the fragment when a connection is found; otherwise it opens an
 * offline alert whose OK button leads to DeleteTaskOkHandler.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface
import com.garlero.riseliving.R
import org.jetbrains.anko.alert

class DeleteTaskConfirmHandler(config: DeleteTaskAlertConfig): (DialogInterface) -> Unit {
    val config = config

    override fun invoke(dialog: DialogInterface) {
        if (config.fragment.checkConnection(config.fragment.context)) {
            config.fragment.deleteTask()
        }
        else {
           // If the fragment has no context, the safe calls skip the alert and nothing happens.
           config.fragment.context?.alert(config.fragment.resources.getString(R.string.to_bo_offline), config.fragment.resources.getString (R.string.common_alert), DeleteTaskOfflineAlertConfig(this))?.show()
        }
    }
}
