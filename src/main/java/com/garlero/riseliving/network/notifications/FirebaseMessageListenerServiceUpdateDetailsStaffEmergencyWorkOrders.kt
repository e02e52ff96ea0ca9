/*
 * A (Context) -> Unit action that casts the stored activity to WorkorderNormalDetailStaffActivity
 * and calls getDetails; emergency and normal staff work orders share this one screen class, so a
 * message "x" gives true in both.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderNormalDetailStaffActivity

/**
 * Same action as the Staff5 callback: work order details reload, flagged true only for a non-null,
 * non-empty message.
 */
internal class FirebaseMessageListenerServiceUpdateDetailsStaffEmergencyWorkOrders(
    private val activity: Activity,
    private val message: String?
) : (Context) -> Unit {

    override fun invoke(context: Context) {
        (activity as WorkorderNormalDetailStaffActivity).getDetails(message != null && message.isNotEmpty())
    }
}
