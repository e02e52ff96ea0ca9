/*
 * Fills an Anko alert builder for the remove-booking prompt: OK creates a listener that reads this
 * object's activity to start removal, and Cancel only dismisses the dialog.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.content.DialogInterface
import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

internal class ReservationsDetailsActivityRemoveBookingDialog(val activity: ReservationsDetailsActivity) :
    Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton(R.string.common_ok, ReservationsDetailsActivityRemoveBookingOkListener(this))
        builder.negativeButton(R.string.common_cancel, ReservationsDetailsActivityRemoveBookingCancelListener)
    }

}
