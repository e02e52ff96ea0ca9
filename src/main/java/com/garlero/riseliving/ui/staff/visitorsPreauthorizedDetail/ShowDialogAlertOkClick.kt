/*
 * Handles the OK press on the alert from ShowDialogAlertBuilder, choosing what the detail activity
 * does next from the alert text. A delete-success message removes the locally stored guest, then
 * either restarts the list screen or finishes with RESULT_OK. An invalid or deleted-pass message
 * only closes the activity, and any other text leaves it open.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail

import android.app.Activity
import android.content.DialogInterface

import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorsPreauthorizedListActivity
import com.garlero.riseliving.utils.BaseUtil

class ShowDialogAlertOkClick(private val builder: ShowDialogAlertBuilder) : (DialogInterface) -> Unit  {
    override  fun invoke(it: DialogInterface) {
            // Compares exactly against both the hardcoded English text and the localized resource,
            // each with or without a trailing "...", so any other wording falls through.
            if (builder.alertText == "Guest deleted successfully" || builder.alertText == "Guest deleted successfully..." || builder.alertText == builder.activity.resources.getString(R.string.visitor_delete_success_message) ||
                    builder.alertText == builder.activity.resources.getString(R.string.visitor_delete_success_message) + "...") {
                //Remove the locally stored schedule of the deleted guest

                val visitorId =  builder.activity.intent.getStringExtra("service_id")
                if (visitorId != null) {
                    // Deletes stored Guest objects whose scheduleId equals this id, and nothing
                    // when the extra is absent.
                    builder.activity.dbHelper.removeObjectByField("scheduleId", visitorId, Guest())
                }
                if (builder.activity.intent.hasExtra("SHOW_EXISTING_GUEST_TIP") && builder.activity.intent.getBooleanExtra("SHOW_EXISTING_GUEST_TIP", false)) {
                    //Clear the back stack and open the pre-authorized visitors list
                    BaseUtil.startActivityWhithoutHistory(builder.activity.applicationContext, VisitorsPreauthorizedListActivity::class.java, null)
                } else {
                    //Go back to the previous screen and report success
                    builder.activity.setResult(Activity.RESULT_OK)
                    builder.activity.finish()
                    it.dismiss()
                }

            } else if (builder.alertText != null && builder.alertText!!.contains("not valid") || builder.alertText != null && builder.alertText!!.contains(builder.activity.getString(R.string.visitors_pass_deleted_message))) {
                // Matched by substring, so wording around these phrases still closes the screen,
                // while a null alert text matches neither branch.
                builder.activity.finish()
            }
    }

}
