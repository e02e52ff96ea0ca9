/*
 * Fills an Anko alert builder for the cancel-booking prompt. OK goes to a new OK listener, which
 * reaches the activity through this object's public activity property, and Cancel only dismisses
 * the dialog.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.content.DialogInterface
import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

internal class ReservationsDetailsActivityCancelBookingDialog(val activity: ReservationsDetailsActivity) :
    Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        // A fresh OK listener is built on each invoke and holds this object, not the activity
        // directly.
        builder.positiveButton(R.string.common_ok, ReservationsDetailsActivityCancelBookingOkListener(this))
        builder.negativeButton(R.string.common_cancel, ReservationsDetailsActivityCancelBookingCancelListener)
    }

}
