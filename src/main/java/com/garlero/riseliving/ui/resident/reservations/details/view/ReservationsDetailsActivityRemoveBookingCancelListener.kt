/*
 * Dismisses the dialog it receives and nothing more; the remove-booking prompt uses it for its
 * Cancel button.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.content.DialogInterface

internal object ReservationsDetailsActivityRemoveBookingCancelListener :
    Function1<DialogInterface, Unit> {

    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }

}
