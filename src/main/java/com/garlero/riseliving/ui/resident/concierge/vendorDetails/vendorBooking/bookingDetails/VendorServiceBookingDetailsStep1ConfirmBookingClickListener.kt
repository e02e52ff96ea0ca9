/*
 * Dismisses the AlertDialog it was built with when the clicked view fires; it does nothing else.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.view.View

import androidx.appcompat.app.AlertDialog

class VendorServiceBookingDetailsStep1ConfirmBookingClickListener (private val dialog: AlertDialog): View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
