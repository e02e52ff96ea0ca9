/*
 * Dismisses the dialog it is handed and does nothing else; the cancel-booking prompt uses it as
 * its Cancel handler.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.content.DialogInterface

internal object ReservationsDetailsActivityCancelBookingCancelListener :
    Function1<DialogInterface, Unit> {

    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }

}
