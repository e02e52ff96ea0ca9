/*
 * On the positive button, dismisses the dialog and then either opens the disclaimer PDF or books.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.content.DialogInterface
import android.os.Bundle

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.utils.BaseUtil

class VendorServiceBookingDetailsStep1ShowDialogDisclaimerPositiveClick(
    private val outer: VendorServiceBookingDetailsStep1ShowDialogDisclaimerBuilderLambda
):
    (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        it.dismiss()
        // The text is compared with the resolved string value, not with a resource id. A matching
        // text with a null path falls through to booking.
        if (outer.alertText == outer.step.getString(R.string.service_has_disclaimer) && outer.disclaimerPdfPath != null) {
            val bundle = Bundle()
            bundle.putString("pdf_url", outer.disclaimerPdfPath)
            // The path is passed as pdf_url, and the viewer is started from the application
            // context rather than the step.
            BaseUtil.startActivityWhithoutHistory(outer.step.applicationContext, PdfViewActivity::class.java, bundle)
        } else {
            outer.step.callOnBookNow(outer.className)
        }
    }
}
