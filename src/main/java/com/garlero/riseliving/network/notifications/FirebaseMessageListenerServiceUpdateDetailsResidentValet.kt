/*
 * A (Context) -> Unit action that reads the fragment shown in the resident home host and calls
 * getValetDetails on it; a null fragment ends the let before the second lookup, and any activity
 * other than ResidentHostActivity throws at the first cast.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment

internal class FirebaseMessageListenerServiceUpdateDetailsResidentValet(
    private val activity: Activity
) : Function1<Context, Unit> {
    /**
     * A visible fragment of a type other than ValetDetailsFragment is skipped and not refreshed.
     */
    override fun invoke(context: Context) {
        (activity as ResidentHostActivity).currentVisibleFragment?.let {
            (activity.currentVisibleFragment as? ValetDetailsFragment)?.getValetDetails()
        }
    }
}
