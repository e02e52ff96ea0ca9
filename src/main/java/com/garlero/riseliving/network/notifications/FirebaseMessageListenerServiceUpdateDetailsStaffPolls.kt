/*
 * A (Context) -> Unit action passing a stateId that, unlike the resident polls action, cannot be
 * null; the value is fixed at construction, so every invocation hands reloadFromPushNotification
 * the same id.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.staff.activityPollDetails.ActivityPoll

/**
 * Callback that refreshes an ActivityPoll screen for stateId; the cast throws ClassCastException
 * if activity is any other type.
 */
internal class FirebaseMessageListenerServiceUpdateDetailsStaffPolls(
    private val activity: Activity,
    private val stateId: String
) : (Context) -> Unit {

    override fun invoke(context: Context) {
        (activity as ActivityPoll).reloadFromPushNotification(stateId)
    }
}
