/*
 * Builds the start confirmation dialog for the staff work-order details screen. If checkConnection
 * passes, confirming calls the activity's online start. Offline, it queues the operation in the
 * database and updates the cached details response with status, starter name and start time. It
 * then saves that response, redraws the screen and shows a notice. Declining runs an empty
 * handler.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.content.DialogInterface

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.tasks.StartedBy
import com.garlero.riseliving.utils.TimeUtil

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

class StartWorkorderAlertBuilder (private val activity: WorkorderNormalDetailStaffActivity):
        Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            yesButton {
                if (activity.checkConnection()) {
                    activity.startWorkorkorder()
                } else {
                    //offline mode
                    //write to database new order status to start -- json
                    activity.writeWorkorderOperationToDB(1, "0", "0", "", "add")

                    //change workorder's status localy to "Started"
                    //write to database new workorder details - started order
                    activity.mWorkorderNormalDetailsResponse?.serviceData?.workOrderStatus = 2
                    // A new StartedBy replaces any previous one. First and last names are copied
                    // only when the stored values are non-null; otherwise the defaults stay.
                    activity?.mWorkorderNormalDetailsResponse?.serviceData?.startedBy = StartedBy()
                    activity.dataManager.firstName?.let {
                        activity.mWorkorderNormalDetailsResponse?.serviceData?.startedBy?.firstname = it
                    }
                    activity.dataManager.lastName?.let {
                        activity.mWorkorderNormalDetailsResponse?.serviceData?.startedBy?.lastname = it
                    }
                    // The timestamp is the device clock at the moment of confirmation, formatted
                    // by TimeUtil for the server.
                    activity.mWorkorderNormalDetailsResponse?.serviceData?.startedDate =
                            TimeUtil.msToServerFormat(System.currentTimeMillis())
                    activity.dbHelper.saveObjectToDB(activity.mWorkorderNormalDetailsResponse)

                    //show reloaded data
                    activity.mWorkorderNormalDetailsResponse?.let {
                        // setWorkorderDetails is called with false, and only when the cached
                        // response exists; the alert below shows regardless.
                        activity.setWorkorderDetails(it, false)
                    }
                    val alertContent = activity.resources.getString(R.string.started_workorder)
                    val alertTitle = activity.resources.getString(R.string.common_alert)
                    activity.showDialogAlert(alertContent, alertTitle)
                }

            }
            noButton { }
        }
    }
}
