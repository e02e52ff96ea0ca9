/*
 * Mirrors the resident chat action branch for branch; both branches cast the stored activity to
 * ChatActivity, so another activity type throws ClassCastException whatever isDeleted holds, for
 * example "false" or null.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity

/**
 * Callback for a ChatActivity; only the exact string "true" counts as deleted, so null or "TRUE"
 * updates instead.
 */
internal class FirebaseMessageListenerServiceUpdateDetailsStaffChat(
    private val isDeleted: String?,
    private val activity: Activity
) : (Context) -> Unit {

    override fun invoke(context: Context) {
        // A null isDeleted compares unequal here without throwing, so it takes the update branch.
        if (isDeleted == "true") {
            (activity as ChatActivity).chatDeleted()
        } else {
            (activity as ChatActivity).updateChat()
        }
    }
}
