/*
 * Reloads the assignment details when a push message arrives while the resident's visible fragment
 * is an AssignmentsDetailsFragment; any other fragment, or none, is left alone.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity

/**
 * The activity has to be a ResidentHostActivity or invoke throws ClassCastException; no message
 * data is kept, so the reload uses nothing from the payload.
 */
internal class FirebaseMessageListenerServiceUpdateDetailsResidentAssignments(
    private val activity: Activity
) : Function1<Context, Unit> {
    /**
     * The null check guards against no visible fragment; the safe cast skips the refresh if a different
     * fragment type is showing.
     */
    override fun invoke(context: Context) {
        (activity as ResidentHostActivity).currentVisibleFragment?.let {
            (activity.currentVisibleFragment as? AssignmentsDetailsFragment)?.getAssignmentDetail()
        }
    }
}
