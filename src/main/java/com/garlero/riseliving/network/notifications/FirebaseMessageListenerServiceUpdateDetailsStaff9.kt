package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity

internal class FirebaseMessageListenerServiceUpdateDetailsStaff9(
    private val activity: Activity
) : (Context) -> Unit {

    /**
     * A null visible fragment skips the refresh silently, but a non-null fragment of another type
     * throws on the cast.
     */
    override fun invoke(context: Context) {
        ((activity as StaffHostActivity).currentVisibleFragment as EventDetailsFragment?)?.getEventDetails()
    }
}
