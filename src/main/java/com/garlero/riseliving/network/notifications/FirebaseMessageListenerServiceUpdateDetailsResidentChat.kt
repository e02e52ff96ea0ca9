/*
 * A (Context) -> Unit action over a stored activity: invoking it casts that activity to
 * ChatActivity and calls chatDeleted or updateChat according to isDeleted, so any other activity
 * type throws ClassCastException.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity

internal class FirebaseMessageListenerServiceUpdateDetailsResidentChat(
    private val isDeleted: String?,
    private val activity: Activity
) : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        // Only the exact string "true" counts as deleted; null, "TRUE" or anything else updates
        // the chat.
        if (isDeleted == "true") {
            (activity as ChatActivity).chatDeleted()
        } else (activity as ChatActivity).updateChat()
    }
}
