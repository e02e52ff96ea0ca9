/*
 * Configures a yes/no confirmation. Yes calls the listener's activity's approveDeclineWO with true
 * and an empty string. No runs an empty handler.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

class ApproveAlertBuilder(private val listener: ApproveClickListener):
        Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            yesButton {
                listener.activity.approveDeclineWO(true, "")
            }
            noButton {  }
        }
    }
}
