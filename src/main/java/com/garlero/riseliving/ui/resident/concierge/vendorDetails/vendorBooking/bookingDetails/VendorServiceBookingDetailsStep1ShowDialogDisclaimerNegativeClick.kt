/*
 * On cancel, dismisses the dialog and goes on to book only when the cancel label is
 * R.string.continue_with_booking. Any other label just closes the dialog.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.content.DialogInterface

import com.garlero.riseliving.R

class VendorServiceBookingDetailsStep1ShowDialogDisclaimerNegativeClick(
    private val outer: VendorServiceBookingDetailsStep1ShowDialogDisclaimerBuilderLambda
):
    (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        it.dismiss()
        if (outer.cancelButtonText == R.string.continue_with_booking) {
            outer.step.callOnBookNow(outer.className)
        }
    }

}
