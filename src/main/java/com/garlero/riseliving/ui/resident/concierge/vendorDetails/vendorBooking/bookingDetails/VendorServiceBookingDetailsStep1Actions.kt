/*
 * Gives VendorServiceBookingDetailsStep1 shorter names for its listener and dialog-lambda classes.
 * It also builds the disclaimer dialog action by interface delegation: invoking a
 * DisclaimerAlertAction on an AlertBuilder invokes the wrapped
 * VendorServiceBookingDetailsStep1ShowDialogDisclaimerBuilderLambda, built from the same
 * arguments.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

/**
 * The names under which VendorServiceBookingDetailsStep1 uses its dialog and request helpers.
 */
typealias CancelBookingClickListener = VendorServiceBookingDetailsStep1ConfirmBookingClickListener

/**
 * An alias, not a new type, so either name works wherever the other is expected.
 */
typealias TimeSlotReservationsCallback = VendorServiceBookingDetailsStep1LoadTimeSlotListener

typealias SuccessAlertAction = VendorServiceBookingDetailsStep1ShowDialogAlertBuilderLambda

/**
 * Disclaimer dialog of the booking. A missing className is passed on as "", which
 * callOnBookNow treats the same way (the time-slot flow).
 */
class DisclaimerAlertAction(
    step: VendorServiceBookingDetailsStep1,
    positiveButtonText: Int,
    alertText: String?,
    disclaimerPdfPath: String?,
    className: String?,
    cancelButtonText: Int
) : (AlertBuilder<DialogInterface>) -> Unit by VendorServiceBookingDetailsStep1ShowDialogDisclaimerBuilderLambda(
    step, positiveButtonText, alertText, disclaimerPdfPath, className ?: "", cancelButtonText
)
