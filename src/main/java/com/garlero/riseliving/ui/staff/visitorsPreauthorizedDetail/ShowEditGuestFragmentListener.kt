/*
 * Implements the EditGuestFragment callbacks for the staff pre-authorized visitor detail screen.
 * Delete asks for confirmation before calling the activity's deleteVisitor. Edit schedule and edit
 * info each fill a Bundle and start the guest schedule activity or the edit-info activity. When
 * the activity holds a non-empty barcode, the schedule id and guest data come from its
 * barcode-loaded details instead of from the intent or the guest details response.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail

import android.content.DialogInterface
import android.os.Bundle

import com.google.gson.Gson
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.visitors.GuestDetailsItem
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.EditGuestFragment
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.EditGuestInfoActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.utils.BaseUtil

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert

class ShowEditGuestFragmentListener(private val activity: VisitorsPreauthorizedDetailActivity) : EditGuestFragment.Listener {

    override fun onDelete() {
        val builder: AlertBuilder<DialogInterface> = activity.alert(activity.resources.getString(R.string.visitor_delete_confirmation))
        // Only Yes triggers deletion, and No just dismisses the dialog.
        builder.positiveButton(android.R.string.yes) {
            //Delete guest
            activity.deleteVisitor()
        }
        builder.negativeButton(android.R.string.no) {
            //Cancelled
        }
        builder.show()
    }

    override fun onEditSchedule() {
        val bundle = Bundle()
        //For a guest loaded from a barcode, use the schedule id from the barcode details
        bundle.putString("service_id", activity.intent.getStringExtra("service_id"))
        if (activity.barcode != null && activity.barcode!!.isNotEmpty()) {
            // Overwrites the intent's service_id put just above, so the barcode value wins when
            // both exist.
            bundle.putString("service_id", activity.scheduleId)
        }

        bundle.putBoolean("is_edit_guest", true)
        BaseUtil.startActivity(activity.applicationContext, GuestDetailsScheduleActivity::class.java, bundle)
    }

    override fun onEditInfo() {
        val bundle = Bundle()
        val guestId = activity.guestDetailsResponse?.results?.guestId
        bundle.putString("guestId", guestId)
        if (activity.barcode != null && activity.barcode!!.isNotEmpty()) {
            // Copies names, contact details and ids from guestDetailData into a new item, and any
            // null link in that chain leaves the field null.
            val guestToEdit: GuestDetailsItem? = GuestDetailsItem()
            guestToEdit?.firstname = activity.guestDetailData?.guestId?.firstname
            guestToEdit?.lastname = activity.guestDetailData?.guestId?.lastname
            guestToEdit?.email = activity.guestDetailData?.guestId?.email
            guestToEdit?.phoneNo = activity.guestDetailData?.guestId?.phoneNo
            guestToEdit?.guestId = activity.guestDetailData?.guestId?.id
            guestToEdit?.scheduleId = activity.guestDetailData?.id
            val guestDetailsResponse = GuestDetailsResponse()
            guestDetailsResponse.results =  guestToEdit
            // Passed as a JSON string under guestData, next to the guestId set above.
            bundle.putString("guestData", Gson().toJson(guestDetailsResponse) )
        }
        // Without a barcode, the bundle carries only guestId.
        BaseUtil.startActivity(activity.applicationContext, EditGuestInfoActivity::class.java, bundle)
    }
}
