/*
 * A (Context) -> Unit action for MessagesActivity that takes no data from any message; every
 * invocation makes exactly one updateChats call, so invoking it twice updates twice.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.staff.messages.MessagesActivity

/**
 * Callback that asks a MessagesActivity to update its chats; any other activity type fails the
 * cast.
 */
internal class FirebaseMessageListenerServiceUpdateDetailsStaffChats(
    private val activity: Activity
) : (Context) -> Unit {

    override fun invoke(context: Context) {
        (activity as MessagesActivity).updateChats()
    }
}
