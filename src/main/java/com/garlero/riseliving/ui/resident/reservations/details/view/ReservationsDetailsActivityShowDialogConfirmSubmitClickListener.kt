/*
 * Validates and submits the confirm-reservation dialog. On a valid form it closes the dialog,
 * hides the keyboard and the button row, sends the due, paid and notes texts to the view model and
 * observes the result with the activity's confirm observer. When payment is on and the typed due
 * amount differs from dueAmount, a bottom sheet first asks whether it was paid, and the fragment
 * listener finishes the request by reading this object's public fields. On an invalid form it
 * alerts about an empty paid amount if that field is empty, and otherwise about the due amount.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetFragment

/**
 * activity, dialogView and dueAmount are public because the fragment listener reads them after
 * this click has returned; dueAmount is the value the typed due amount is compared with.
 */
internal class ReservationsDetailsActivityShowDialogConfirmSubmitClickListener(
    val activity: ReservationsDetailsActivity,
    val dialogView: View,
    private val alertDialog: AlertDialog,
    private val isReservationPaymentOn: Boolean,
    val dueAmount: Double?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The flag is cleared on every submit click, valid or not, before validation runs.
        activity.isConfirmDialogShowed = false
        val resources = activity.resources
        // The dialog is dismissed only on a valid form; otherwise it stays open so the fields can
        // be corrected.
        if (activity.isValidForm(dialogView = dialogView)) {
            alertDialog.dismiss()
            activity.hideKeyboard()
            activity.binding.btnContainer.gone()
            if (isReservationPaymentOn) {
                // Example: with dueAmount 50.0, a typed 50 parses to 50.0 and submits at once as
                // unpaid, while a typed 45 opens the paid sheet; a null dueAmount never matches,
                // so it always leads to the sheet.
                if (dialogView.findViewById<EditText>(R.id.etAmount_due).text.toString()
                        .toDouble() == dueAmount
                ) {
                    activity.showProgress()
                    activity.reservationsDetailsViewModel
                            ?.observeOnConfirmReservationResponse(
                                    dueAmount = dialogView.findViewById<EditText>(R.id.etAmount_due).text.toString(),
                                    paidAmount = dialogView.findViewById<EditText>(R.id.etAmount_paid).text.toString(),
                                    note = dialogView.findViewById<EditText>(R.id.etNotes).text.toString(),
                                    isPaid = false,
                                    dueAmountValue = dueAmount!!
                            )?.observe(
                                    activity,
                                    activity.observeOnConfirmReservationResponse
                            )
                } else {
                    // Only the mismatch path asks whether the charge was paid; the listener gets
                    // this object so it can reread the dialog fields later.
                    val bottomSheetFragment =
                        BottomSheetFragment("STAFF_CREATE_CHARGE_RESERVATION")
                    bottomSheetFragment.show(
                        activity.supportFragmentManager,
                        ReservationsDetailsActivity::class.java.name
                    )
                    bottomSheetFragment.setListener(
                        ReservationsDetailsActivityShowDialogConfirmFragmentListener(
                                this
                        )
                    )

                }
            } else {
                // With payment off there is no paid question: isPaid is false and dueAmount is
                // passed as is, possibly null.
                activity.showProgress()
                activity.reservationsDetailsViewModel
                        ?.observeOnConfirmReservationResponse(
                                dueAmount = dialogView.findViewById<EditText>(R.id.etAmount_due).text.toString(),
                                paidAmount = dialogView.findViewById<EditText>(R.id.etAmount_paid).text.toString(),
                                note = dialogView.findViewById<EditText>(R.id.etNotes).text.toString(),
                                isPaid = false,
                                dueAmountValue = dueAmount
                        )?.observe(
                                activity,
                                activity.observeOnConfirmReservationResponse
                        )
            }
        } else if (dialogView.findViewById<EditText>(R.id.etAmount_paid).text.isEmpty()) {
            // Reached only for an invalid form with an empty paid field, so that case is reported
            // ahead of any due-amount problem.
            val msg = resources?.getString(R.string.empty_paid_amount)
            val title = activity.getString(R.string.common_alert)
            activity.showDialogAlert(msg, title)
        } else {
            // Every other invalid form is reported as an empty due amount, and the alert is shown
            // only when resources yields the alert title.
            if (resources?.getString(R.string.common_alert) != null) {
                val msg = resources.getString(R.string.empty_due_amount)
                activity.showDialogAlert(msg, resources.getString(R.string.common_alert))
            }
        }
    }
}
