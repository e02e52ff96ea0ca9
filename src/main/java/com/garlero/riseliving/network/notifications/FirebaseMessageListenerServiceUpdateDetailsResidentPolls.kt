/*
 * A (Context) -> Unit action that calls reloadFromPushNotification on an ActivityPoll screen with
 * the stateId fixed at construction; the staff polls action does the same but requires a non-null
 * stateId.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.staff.activityPollDetails.ActivityPoll

internal class FirebaseMessageListenerServiceUpdateDetailsResidentPolls(
    private val activity: Activity,
    private val stateId: String?
) : Function1<Context, Unit> {
    /**
     * The stateId may be null and is forwarded unchanged; the activity must be an ActivityPoll.
     */
    override fun invoke(context: Context) {
        (activity as ActivityPoll).reloadFromPushNotification(
            stateId
        )
    }
}
