/*
 * Sets up the disclaimer dialog's buttons. The positive button always gets the disclaimer positive
 * handler, and a cancel button is added only when a PDF path exists. The fields are what both
 * handlers read back, so the label ids chosen by the caller also decide how the handlers behave.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class VendorServiceBookingDetailsStep1ShowDialogDisclaimerBuilderLambda (
    val step: VendorServiceBookingDetailsStep1,
    val positiveButtonText: Int,
    val alertText: String?,
    val disclaimerPdfPath: String?,
    val className: String,
    val cancelButtonText: Int
): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(positiveButtonText, VendorServiceBookingDetailsStep1ShowDialogDisclaimerPositiveClick(this))

        // Negative/Cancel Button click listener
        if (disclaimerPdfPath != null) {
            // as disclaimer present show negative button
            builder.negativeButton(cancelButtonText, VendorServiceBookingDetailsStep1ShowDialogDisclaimerNegativeClick(this))
        }
    }
}
