/*
 * Fills the step's anko alert with only an OK button, and passes itself to the click handler so
 * that handler can read back the step, the cost and the reservation id.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.content.DialogInterface

import com.garlero.riseliving.R

import org.jetbrains.anko.AlertBuilder

class VendorServiceBookingDetailsStep1ShowDialogAlertBuilderLambda (
    val step: VendorServiceBookingDetailsStep1,
    val cost: Double?,
    val id: String?
): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(R.string.common_ok, VendorServiceBookingDetailsStep1ShowDialogAlertPositiveClick(this))
    }
}
