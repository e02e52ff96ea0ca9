package com.garlero.riseliving.ui.resident.workorders.workorderDetails

import android.content.DialogInterface

/**
 * Used as the negative button action. It does nothing, and the dialog still closes.
 */
internal object ApproveDialogCancel : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Nothing to do; the dialog just closes
    }

}
