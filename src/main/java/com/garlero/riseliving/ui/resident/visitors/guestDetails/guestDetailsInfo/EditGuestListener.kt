/*
 * Carries out the sheet's actions for a GuestDetailsActivity. Edit info opens
 * EditGuestInfoActivity for the loaded guest. Edit schedule opens GuestDetailsScheduleActivity in
 * edit mode, using ids from the activity's own intent. Delete asks for confirmation before calling
 * deleteVisitor. onComplete keeps its empty default.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.os.Bundle

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.utils.BaseUtil

import org.jetbrains.anko.alert

class EditGuestListener(private val activity: GuestDetailsActivity) : EditGuestFragment.Listener {

    override fun onEditInfo() {
        val bundle = Bundle()
        // If the details response has not loaded, a null guestId is put into the bundle.
        bundle.putString("guestId", activity.guestDetailsResponse?.results?.guestId)
        BaseUtil.startActivityWhithoutHistory(activity.applicationContext, EditGuestInfoActivity::class.java, bundle)
    }

    override fun onEditSchedule() {
        val bundle = Bundle()
        // These snake_case ids come from the activity's intent, not from the loaded response as in
        // onEditInfo.
        bundle.putString("service_id",activity.intent.getStringExtra("service_id"))
        bundle.putString("guest_id",activity.intent.getStringExtra("guest_id"))
        bundle.putBoolean("is_edit_guest",true)
        BaseUtil.startActivity(activity.applicationContext, GuestDetailsScheduleActivity::class.java, bundle)
    }

    override fun onDelete() {
        activity.alert(activity.resources.getString(R.string.visitor_delete_confirmation)) {
            positiveButton(android.R.string.yes) { activity.deleteVisitor() }
            // Choosing no only closes the confirmation; nothing is deleted.
            negativeButton(android.R.string.no) { }
        }.show()
    }
}
