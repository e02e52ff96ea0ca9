/*
 * Sends the staff reject request once the bottom sheet reports a choice, reading the reason again
 * from the click listener's dialog view. The add-charge flag is true only when the value is
 * exactly 1, so 0, 2 or any other value sends false.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetFragment

class RejectDialogFragmentListener(private val clickListener: RejectDialogClickListener) : BottomSheetFragment.FragmentListener {
    override fun onSetValue(value: Int) {
        clickListener.activity.showProgress()
        // A value of 1 means the staff member chose to add a charge
        clickListener.activity.reservationsDetailsViewModel?.observeOnRejectReservationResponse(
            clickListener.dialogView.findViewById<EditText>(R.id.etReason).text.toString(), value == 1)?.observe(
            clickListener.activity,
            clickListener.activity.observeOnRejectReservationResponse
        )
    }
}
