/*
 * Handles the confirm tap on the reject dialog by checking the typed reason and then either
 * showing an alert or sending the reject request through the activity's view model. When
 * reservation payment is on and the user is not a resident, the request is handed off to a bottom
 * sheet instead. That sheet's RejectDialogFragmentListener sends the request later, reading this
 * listener's activity and dialogView. In every other case the request goes out at once, with the
 * add-charge flag true for residents with payment on and false when payment is off.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetFragment

class RejectDialogClickListener(
    val activity: ReservationsDetailsActivity,
    private val alertDialog: AlertDialog,
    val dialogView: View,
    private val isReservationPaymentOn: Boolean
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The dialog is dismissed and the flag is cleared before validation, so an empty reason
        // also closes the dialog and leaves only the alert.
        alertDialog.dismiss()
        activity.isRejectDialogShowed = false
        val edtReason = dialogView.findViewById<EditText>(R.id.etReason)

        if (edtReason.text.toString().isNotEmpty()) {
            activity.hideKeyboard()
            if (isReservationPaymentOn) {
                if (activity.dataManager.isResident()) {
                    activity.showProgress()
                    activity.reservationsDetailsViewModel?.observeOnRejectReservationResponse(
                        edtReason.text.toString(),
                        true
                    )?.observe(activity, activity.observeOnRejectReservationResponse)
                } else {
                    // Staff decide in the bottom sheet whether a charge is added
                    BottomSheetFragment("STAFF_CREATE_CHARGE_RESERVATION").apply {
                        show(
                            this@RejectDialogClickListener.activity.supportFragmentManager,
                            ReservationsDetailsActivity::class.java.name
                        )
                        // The fragment listener holds this object so it can read the reason from
                        // dialogView after the dialog is gone.
                        setListener(RejectDialogFragmentListener(this@RejectDialogClickListener))
                    }
                }
            } else {
                activity.showProgress()
                activity.reservationsDetailsViewModel?.observeOnRejectReservationResponse(
                    edtReason.text.toString(),
                    false
                )?.observe(activity, activity.observeOnRejectReservationResponse)
            }
        } else {
            val message = activity.resources.getString(R.string.enter_reason)
            val title = activity.resources.getString(R.string.common_alert)
            activity.showDialogAlert(message, title)
        }
    }
}
