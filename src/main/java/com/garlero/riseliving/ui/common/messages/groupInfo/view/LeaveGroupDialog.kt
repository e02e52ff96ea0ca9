/*
 * Fills an Anko alert builder with two buttons. OK dismisses the dialog and then calls
 * activity.leaveGroup(), and Cancel only dismisses it; the builder must be shown by its caller.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.content.DialogInterface
import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

internal class LeaveGroupDialog(val activity: ChatDetailActivity) : (AlertBuilder<DialogInterface>) -> Unit {

    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.positiveButton(R.string.common_ok) {
            it.dismiss()
            activity.leaveGroup()
        }
        alertBuilder.negativeButton(R.string.common_cancel) {
            it.dismiss()
        }
    }
}
