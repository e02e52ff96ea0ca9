/*
 * Receives the choice from the payment bottom sheet that the confirm-submit listener opens, then
 * sends the reservation confirmation to the view model and observes the result with the activity's
 * confirm observer. It reads the due, paid and notes fields from the host's dialog view only when
 * a position is picked, so it sends whatever text they hold at that moment, along with the host's
 * dueAmount.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetFragment

internal class ReservationsDetailsActivityShowDialogConfirmFragmentListener(private val host: ReservationsDetailsActivityShowDialogConfirmSubmitClickListener) :
    BottomSheetFragment.FragmentListener {
    /**
     * Position 1 marks the reservation as paid and any other position sends isPaid false.
     */
    override fun onSetValue(position: Int) {
        host.activity.showProgress()
        host.activity.reservationsDetailsViewModel
                ?.observeOnConfirmReservationResponse(
                        dueAmount = host.dialogView.findViewById<EditText>(R.id.etAmount_due).text.toString(),
                        paidAmount = host.dialogView.findViewById<EditText>(R.id.etAmount_paid).text.toString(),
                        note = host.dialogView.findViewById<EditText>(R.id.etNotes).text.toString(),
                        isPaid = position == 1,
                        dueAmountValue = host.dueAmount
                )?.observe(
                        host.activity,
                        host.activity.observeOnConfirmReservationResponse
                )
    }
}
