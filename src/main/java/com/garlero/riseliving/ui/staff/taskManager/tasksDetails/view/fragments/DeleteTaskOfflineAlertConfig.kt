/*
 * Adds a single OK button to the offline alert; the handler field keeps the confirm handler so the
 * OK step can reach the fragment.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

class DeleteTaskOfflineAlertConfig(handler: DeleteTaskConfirmHandler) : (AlertBuilder<*>) -> Unit {
    val handler = handler
    override fun invoke(builder: AlertBuilder<*>) {
        builder.apply {
            positiveButton(R.string.common_ok, DeleteTaskOkHandler(this@DeleteTaskOfflineAlertConfig))
        }
    }
}
