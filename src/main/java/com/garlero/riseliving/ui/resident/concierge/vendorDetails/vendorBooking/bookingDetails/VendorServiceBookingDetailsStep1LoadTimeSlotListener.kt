/*
 * Handles the result of loading reservations for a VendorServiceBookingDetailsStep1 screen,
 * working directly on that screen's views, list, adapter and database helper. On success it fills
 * the step's time slot list, stores the returned reservations locally, shows the list and
 * refreshes the adapter. On failure it only logs and hides the spinner.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

import timber.log.Timber

class VendorServiceBookingDetailsStep1LoadTimeSlotListener (
    private val vdrService: VendorService,
    private val step: VendorServiceBookingDetailsStep1
) :
    OnCallbackListener<ArrayList<VendorServiceReservation>> {
    override fun onResponse(response: ArrayList<VendorServiceReservation>) {
        // The range 0..6 is inclusive, so every successful response appends the same VendorService
        // seven more times. The response items themselves never enter timeSlotList.
        for (i in 0..6) {
            step.timeSlotList.add(vdrService)
        }
        step.findViewById<ProgressBar>(R.id.pbLoading).gone()
        // Clearing before the save means the database holds only this response's reservations, not
        // a merge with older ones.
        step.dbHelper.removeAllObjectsByClass(VendorServiceReservation())  // remove time slot list from local if already exists
        step.dbHelper.saveArrayToDB(response)
        step.findViewById<RecyclerView>(R.id.rvData).visible()
        step.slotAdapter?.notifyDataSetChanged()
    }

    override fun onFailure(call: Call<ArrayList<VendorServiceReservation>>, errorModel: ErrorModel?, isRetryOption: Boolean) {
        Timber.d(" getVendorServices onFailure " + errorModel?.msg)
        // The RecyclerView is left in whatever visibility it already had, and the adapter is not
        // refreshed.
        step.findViewById<ProgressBar>(R.id.pbLoading).gone()
    }
}
