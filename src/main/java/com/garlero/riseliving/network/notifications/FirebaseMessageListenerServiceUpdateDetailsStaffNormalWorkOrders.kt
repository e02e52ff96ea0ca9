/*
 * A (Context) -> Unit action that casts the stored activity to WorkorderNormalDetailStaffActivity
 * and calls getDetails; its body matches the staff emergency work order action, so the two differ
 * only in which class is constructed.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderNormalDetailStaffActivity

/**
 * Callback reloading work order details; the flag is true only when message is non-null and has at
 * least one character.
 */
internal class FirebaseMessageListenerServiceUpdateDetailsStaffNormalWorkOrders(
    private val activity: Activity,
    private val message: String?
) : (Context) -> Unit {

    override fun invoke(context: Context) {
        (activity as WorkorderNormalDetailStaffActivity).getDetails(message != null && message.isNotEmpty())
    }
}
