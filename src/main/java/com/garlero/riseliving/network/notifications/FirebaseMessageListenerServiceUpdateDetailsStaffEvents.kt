/*
 * A (Context) -> Unit action that reaches the event detail page through the staff home host and
 * calls getEventDetails; it does in a single as? chain what the resident events action does with
 * let.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity

internal class FirebaseMessageListenerServiceUpdateDetailsStaffEvents(
    private val activity: Activity
) : (Context) -> Unit {

    /**
     * A null visible fragment or a non-null fragment of another type skips the refresh silently.
     */
    override fun invoke(context: Context) {
        ((activity as StaffHostActivity).currentVisibleFragment as? EventDetailsFragment)?.getEventDetails()
    }
}
