/*
 * Sets the resident notification bell to the badge count carried by a push message, through the
 * ResidentHostActivity shown at the time.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity

/**
 * A badge of "12" sets the bell count to 12; the activity must be a ResidentHostActivity or the
 * cast throws ClassCastException.
 */
internal class FirebaseMessageListenerServiceUpdateDetailsResidentBellCount(
    private val badge: String?,
    private val activity: Activity
) : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        // Empty or null badges are skipped, but a non-numeric badge such as "5a" makes toInt throw
        // NumberFormatException.
        if (badge != null && badge.isNotEmpty()) {
            (activity as ResidentHostActivity).updatedNotificationBellCount(
                badge.toInt()
            )
        }
    }
}
