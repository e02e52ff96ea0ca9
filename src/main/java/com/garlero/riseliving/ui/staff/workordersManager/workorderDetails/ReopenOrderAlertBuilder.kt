/*
 * Builds the reopen confirmation dialog for the staff work-order details screen. Confirming hides
 * the keyboard and the reopen and payment-report buttons. If checkConnection passes, it then calls
 * the activity's online reopen. Offline, it queues the operation in the database, edits the cached
 * details response, saves it, redraws the screen and shows a notice. Declining runs an empty
 * handler.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.content.DialogInterface
import android.widget.Button

import com.garlero.riseliving.gone
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.tasks.ReOpenedBy
import com.garlero.riseliving.utils.TimeUtil

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

class ReopenOrderAlertBuilder (private val activity: WorkorderNormalDetailStaffActivity):
        Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            yesButton {
                activity.hideKeyboard()

                // These buttons are hidden before the connectivity check, so both the online and
                // offline paths run with them gone.
                val btnReopenWorkorder = activity.findViewById<Button>(R.id.btnReopenWorkorder)
                btnReopenWorkorder.gone()

                val btnPaymentReport = activity.findViewById<Button>(R.id.btnPaymentReport)
                btnPaymentReport.gone()

                if (activity.checkConnection()) {
                    activity.reopenWorkorkorder()

                } else {
                    // offline mode
                    activity.writeWorkorderOperationToDB(3, "0", "0", "", "add")

                    // change workorder's status locally and record who reopened it
                    // write to database new workorder details - Reopened order
                    activity.mWorkorderNormalDetailsResponse?.serviceData?.workOrderStatus = 2
                    // A fresh ReOpenedBy replaces any earlier one. If the stored first or last
                    // name is null, that field keeps the new object's default rather than an old
                    // reopener's value.
                    activity.mWorkorderNormalDetailsResponse?.serviceData?.reOpenedBy = ReOpenedBy()
                    activity.dataManager.firstName?.let {
                        activity.mWorkorderNormalDetailsResponse?.serviceData?.reOpenedBy?.firstname = it
                    }
                    activity.dataManager.lastName?.let {
                        activity.mWorkorderNormalDetailsResponse?.serviceData?.reOpenedBy?.lastname = it
                    }
                    activity.mWorkorderNormalDetailsResponse?.serviceData?.reOpenedDate =
                            TimeUtil.msToServerFormat(System.currentTimeMillis())
                    // The save runs only after status, reopener and timestamp are set, so the
                    // stored copy holds all three.
                    activity.dbHelper.saveObjectToDB(activity.mWorkorderNormalDetailsResponse)

                    // show reloaded data
                    activity.mWorkorderNormalDetailsResponse?.let {
                        // The screen is redrawn only when the cached response is non-null; the
                        // alert below shows either way.
                        activity.setWorkorderDetails(it, false)
                    }
                    val alertContent = activity.resources.getString(R.string.reopened_alert)
                    val alertTitle = activity.resources.getString(R.string.common_alert)
                    activity.showDialogAlert(alertContent, alertTitle)
                }
            }
            noButton { }
        }
    }
}
