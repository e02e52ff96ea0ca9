/*
 * A (Context) -> Unit action that reaches through the resident home host to the fragment it shows
 * and calls getEventDetails on it; the host cast comes first and throws ClassCastException for any
 * activity other than ResidentHostActivity.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity

internal class FirebaseMessageListenerServiceUpdateDetailsResidentEvents(
    private val activity: Activity
) : Function1<Context, Unit> {
    /**
     * No visible fragment means no call; any visible fragment other than EventDetailsFragment
     * is skipped and not refreshed.
     */
    override fun invoke(context: Context) {
        (activity as ResidentHostActivity).currentVisibleFragment?.let {
            (activity.currentVisibleFragment as? EventDetailsFragment)?.getEventDetails()
        }
    }
}
