/*
 * Adds the buttons to the approve confirmation alert. Yes calls approveDeclineWO(true, "") on the
 * listener's activity, so an approval always sends an empty decline reason. No runs
 * ApproveDialogCancel, which does nothing.
 */
package com.garlero.riseliving.ui.resident.workorders.workorderDetails

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class ApproveDialogBuilder(private val clickListener: ApproveClickListener) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.apply {
            positiveButton(android.R.string.yes) { clickListener.activity.approveDeclineWO(true, "") }
            negativeButton(android.R.string.no, ApproveDialogCancel)
        }
    }
}
