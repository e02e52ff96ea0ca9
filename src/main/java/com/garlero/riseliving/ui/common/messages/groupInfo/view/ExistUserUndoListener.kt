package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.view.View
import com.garlero.riseliving.models.resident.chat.ExitChatResponse

/**
 * Undo listener that adds the removed user back to the group
 */
internal class ExistUserUndoListener<T>(
        val observer: ExistUserObserver<T>,
        val existChatResponse: ExitChatResponse
) : View.OnClickListener {

    /**
     * Re-adds the user named in this exit response through the observer's activity, passing
     * removedUser on unchanged.
     */
    override fun onClick(view: View) {
        observer.activity.addGroupMember(existChatResponse.removedUser)
    }

}
