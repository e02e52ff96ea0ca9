/*
 * Configures an Anko alert for a GuestDetailsActivity with a single OK button. Pressing OK always
 * dismisses the alert. When the alert text is a delete-success message, it also navigates away
 * from the guest screen.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.app.Activity
import android.content.DialogInterface

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.utils.BaseUtil

import org.jetbrains.anko.AlertBuilder

class GuestAlertConfig(private val activity: GuestDetailsActivity, private val alertText: String) :
    (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.positiveButton(R.string.common_ok) {
            // Leave the guest screen once the guest has been deleted
            if (alertText == "Guest deleted successfully" || alertText == "Guest deleted successfully..."
                || alertText == activity.resources.getString(R.string.visitor_delete_success_message)
                || alertText == activity.resources.getString(R.string.visitor_delete_success_message) + "..."
            ) {
                // Only an extra that is present and true opens VisitorsPagerActivity; a missing or
                // false extra returns RESULT_OK and goes back instead.
                if (activity.intent.hasExtra("SHOW_EXISTING_GUEST_TIP") && activity.intent.getBooleanExtra("SHOW_EXISTING_GUEST_TIP", false)) {
                    BaseUtil.startActivityForBackToBackBackStack(activity.applicationContext, VisitorsPagerActivity::class.java, null)
                } else {
                    activity.setResult(Activity.RESULT_OK)
                    activity.onBackPressed()
                }
            }

            // Runs on every path, after any navigation above.
            it.dismiss()
        }
    }
}
