/*
 * A (Context) -> Unit action for the staff home host: it reads the fragment shown there and calls
 * getAssignmentDetail on it, using AssignmentsDetailsFragment from the resident package; any
 * activity other than StaffHostActivity throws at the cast.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity

internal class FirebaseMessageListenerServiceUpdateDetailsStaffAssignments(
    private val activity: Activity
) : Function1<Context, Unit> {
    /**
     * No visible fragment means no call; any visible fragment other than
     * AssignmentsDetailsFragment is skipped and not refreshed.
     */
    override fun invoke(context: Context) {
        (activity as StaffHostActivity).currentVisibleFragment?.let {
            (activity.currentVisibleFragment as? AssignmentsDetailsFragment)?.getAssignmentDetail()
        }
    }
}
