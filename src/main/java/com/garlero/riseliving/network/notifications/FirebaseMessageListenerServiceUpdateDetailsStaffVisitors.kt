/*
 * A (Context) -> Unit action for staff that uses the resident VisitorsDetailsActivity; it has the
 * same body as the resident visitors action, one getDetails call per invocation.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.resident.visitors.visitorsDetails.VisitorsDetailsActivity

internal class FirebaseMessageListenerServiceUpdateDetailsStaffVisitors(
    private val activity: Activity,
    private val message: String?
) : Function1<Context, Unit> {
    /**
     * Passes true only when the message is non-null and non-empty; the activity must be a
     * VisitorsDetailsActivity.
     */
    override fun invoke(context: Context) {
        (activity as VisitorsDetailsActivity).getDetails(
            message != null && message.isNotEmpty()
        )
    }
}
