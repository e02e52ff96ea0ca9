/*
 * A (Context) -> Unit action bound to a resident work order detail screen: invoking it calls
 * getDetails once, and the stored message text itself is never passed on, only whether it has
 * content, so "" and null act alike.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.resident.workorders.workorderDetails.WorkorderDetailResidentActivity

internal class FirebaseMessageListenerServiceUpdateDetailsResidentEmergencyWorkOrders(
    private val activity: Activity,
    private val message: String?
) : Function1<Context, Unit> {
    /**
     * Passes true only when the message is non-null and non-empty; the activity must be a
     * WorkorderDetailResidentActivity.
     */
    override fun invoke(context: Context) {
        (activity as WorkorderDetailResidentActivity).getDetails(
            message != null && message.isNotEmpty()
        )
    }
}
