/*
 * Handles the result of removing a user from a group chat in ChatDetailActivity. It first
 * dismisses the progress dialog. On success it updates the activity's id lists and the admin or
 * participant list. It then shows a long snackbar whose Undo action re-adds the user through
 * ExistUserUndoListener. If the response carries an error message, it shows the activity's error
 * snackbar instead.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.graphics.Color
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.utils.LocaleHelper

/**
 * Exist user observer
 */
internal class ExistUserObserver<T> (val activity: ChatDetailActivity)
    : Observer<ExitChatResponse> {

    override fun onChanged(existChatResponse: ExitChatResponse?) {
        activity.progressAlertDialog?.dismiss()

        // A null or empty errorMessage counts as success, and any non-empty text takes the error
        // branch.
        if (existChatResponse?.errorMessage.isNullOrEmpty()) {
            activity.isGroupDetailsUpdate = true

            // Calling removeAll with a one-element set drops every copy of the removed id, not
            // only the first.
            activity.currentParticipantsIdList.removeAll(setOf(existChatResponse!!.removedUser?.id))

            if (existChatResponse.isAdminRemoved) {
                activity.currentAdminsIdList.removeAll(setOf(existChatResponse.removedUser?.id))

                val index = activity.adminsList.indexOfFirst {
                    it.id == existChatResponse.removedUser?.id
                }
                // indexOfFirst returns -1 when the admin is not in adminsList, so the list and
                // adapter are left untouched.
                if (index >= 0) {
                    activity.adminsList.removeAt(index)
                    activity.adminsAdapter?.notifyDataSetChanged()
                }
                activity.checkGroupLeaveOption()

            } else activity.removeParticipantUser(existChatResponse.removedUser)

            val rCoordinatorLayout = activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
            val text = String.format(
                    LocaleHelper.appLocale,
                    activity.resources.getString(R.string.participant_removed),
                    existChatResponse.removedUser?.userDisplayName.toString()
            )

            val snackBar = Snackbar.make(rCoordinatorLayout, text, Snackbar.LENGTH_LONG)
            // Undo receives this same response, so the user re-added is exactly the one just
            // removed.
            snackBar.setAction(activity.resources.getString(R.string.undo),
                    ExistUserUndoListener(this, existChatResponse))
            snackBar.setActionTextColor(Color.YELLOW)
            snackBar.show()

        } else {
            activity.displayErrorSnackBar(existChatResponse?.errorMessage)
        }

    }

}
