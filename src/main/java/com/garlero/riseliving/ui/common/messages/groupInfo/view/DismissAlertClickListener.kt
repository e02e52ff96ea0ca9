/*
 * Click handler that closes the AlertDialog passed in at construction whenever the view it is
 * attached to is clicked.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.app.AlertDialog
import android.view.View

internal class DismissAlertClickListener internal constructor(
    alertDialog: AlertDialog
) : View.OnClickListener {
    private val alertDialog: AlertDialog = alertDialog

    override fun onClick(view: View) {
        this@DismissAlertClickListener.alertDialog.dismiss()
    }
}
