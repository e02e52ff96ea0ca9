/*
 * After OK on the remove-booking prompt, it dismisses the prompt, shows progress and observes the
 * view model's remove-booking result with the activity's observer; with no view model, nothing is
 * observed.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.content.DialogInterface

internal class ReservationsDetailsActivityRemoveBookingOkListener(private val host: ReservationsDetailsActivityRemoveBookingDialog) :
    Function1<DialogInterface, Unit> {

    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        val activity = host.activity
        activity.showProgress()
        activity.reservationsDetailsViewModel?.observeOnRemoveBooking()?.observe(
                activity,
                activity.removeBookingResponseObserver
        )
    }

}
