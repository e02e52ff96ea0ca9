/*
 * A shared, stateless click handler that only dismisses the dialog it is given, whichever button
 * was pressed.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.content.DialogInterface

internal object ReservationsDetailsActivityConfirmReservationClickListener :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
