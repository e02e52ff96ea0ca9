/*
 * Handles OK on the cancel-booking prompt: it dismisses the prompt, shows progress, asks the view
 * model to cancel and observes the result with the activity's cancel-booking observer, bound to
 * the activity's lifecycle. Residents always send false. Other users follow the reservation's
 * payment setting: when payment is on, a bottom sheet asks first and the chosen position sets the
 * flag; when it is off, the flag is false.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.content.DialogInterface
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetFragment

internal class ReservationsDetailsActivityCancelBookingOkListener(private val host: ReservationsDetailsActivityCancelBookingDialog) :
    Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        val activity = host.activity
        if (activity.dataManager.isResident) {
            activity.showProgress()
            // If the view model is null, nothing is observed and nothing in this method hides the
            // progress shown above.
            activity.reservationsDetailsViewModel?.observeOnCancelBookingResponse(false)?.observe(
                    activity,
                    activity.observeOnCancelBookingResponse
                )
        } else {
            // Nothing happens when the payment flag is unknown
            val isReservationPaymentOn = activity.serviceData?.propertyReservationId?.isReservationPaymentOn
            // Comparing with true and false separately keeps a null flag out of both branches.
            if (isReservationPaymentOn == true) {
                val bottomSheetFragment = BottomSheetFragment("STAFF_CREATE_CHARGE_RESERVATION")
                bottomSheetFragment.show(
                    activity.supportFragmentManager,
                    ReservationsDetailsActivity::class.java.name
                )

                bottomSheetFragment.setListener(object : BottomSheetFragment.FragmentListener {
                    // Position 1 sends true to the cancel call and any other position sends false,
                    // e.g. position 0 gives false; no request is made until a position is picked.
                    override fun onSetValue(position: Int) {
                        val activity = host.activity
                        activity.showProgress()
                        activity.reservationsDetailsViewModel
                                ?.observeOnCancelBookingResponse(position == 1)
                                ?.observe(
                                        activity,
                                        activity.observeOnCancelBookingResponse
                                )
                    }
                })
            } else if (isReservationPaymentOn == false) {
                // Same request as the resident path: the flag is false because no payment question
                // is asked.
                activity.showProgress()
                activity.reservationsDetailsViewModel?.observeOnCancelBookingResponse(false)
                    ?.observe(
                        activity,
                        activity.observeOnCancelBookingResponse
                    )
            }
        }
    }

}
