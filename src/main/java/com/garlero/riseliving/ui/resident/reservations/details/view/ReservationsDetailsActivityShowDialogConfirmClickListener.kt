/*
 * Dismisses the wrapped alert dialog on any click, whichever view was tapped; it holds no other
 * state.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.app.AlertDialog
import android.view.View

internal class ReservationsDetailsActivityShowDialogConfirmClickListener(
    private val alertDialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        alertDialog.dismiss()
    }
}
