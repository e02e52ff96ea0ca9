/*
 * A (Context) -> Unit action that reads the fragment the staff home host shows and calls
 * getTaskDetails on it; the StaffHostActivity cast runs first, so a different activity throws even
 * when no fragment is shown.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment

internal class FirebaseMessageListenerServiceUpdateDetailsStaffTasks(
    private val activity: Activity
) : Function1<Context, Unit> {
    /**
     * No visible fragment means no call; any visible fragment other than TaskDetailFragment is
     * skipped and not refreshed.
     */
    override fun invoke(context: Context) {
        (activity as StaffHostActivity).currentVisibleFragment?.let {
            (activity.currentVisibleFragment as? TaskDetailFragment)?.getTaskDetails()
        }
    }
}
