/*
 * When its cancel button is clicked, closes the decline-reason dialog it was built with, sending
 * nothing.
 */
package com.garlero.riseliving.ui.resident.workorders.workorderDetails

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class DeclineDialogDismissListener(private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        alertDialog.dismiss()
    }
}
