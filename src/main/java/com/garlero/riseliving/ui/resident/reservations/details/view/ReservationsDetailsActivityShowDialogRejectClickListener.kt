/*
 * Dismisses the wrapped alert dialog on any click and does nothing else; the clicked view is
 * ignored and may be null.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.app.AlertDialog
import android.view.View

internal class ReservationsDetailsActivityShowDialogRejectClickListener(
    private val alertDialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        alertDialog.dismiss()
    }
}
