/*
 * Handles the result of removing a user's admin role in ChatDetailActivity and dismisses the
 * progress dialog first in every case. On success it marks the group details as changed, removes
 * the user from the admin list and the admin id list, refreshes the adapter, adds the user back as
 * a participant and rechecks the leave option. It then shows a snackbar whose undo action calls
 * addGroupAdmin. Otherwise it shows the error message.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.graphics.Color

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer

import com.google.android.material.snackbar.Snackbar
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.utils.LocaleHelper

internal class RemoveAdminUserObserver(
    activity: ChatDetailActivity
) : Observer<ExitChatResponse> {

    private val activity: ChatDetailActivity = activity

    override fun onChanged(removeUserResponse: ExitChatResponse?) {
        this.activity.progressAlertDialog?.dismiss()
        // A null response also takes this branch, because its errorMessage is read as null.
        if (removeUserResponse?.errorMessage.isNullOrEmpty()) {
            this.activity.isGroupDetailsUpdate = true
            val selectedIndex = this.activity.adminsList.indexOfFirst { userInfo ->
                userInfo.id == removeUserResponse?.removedUser?.id
            }
            // The lists change only when the removed user is found among the admins; an index of
            // -1 leaves every list untouched and skips adding the user back as a participant.
            if (selectedIndex >= 0) {
                this.activity.currentAdminsIdList.removeAll(setOf(removeUserResponse?.removedUser?.id))
                this.activity.adminsList.removeAt(selectedIndex)
                this.activity.adminsAdapter?.notifyDataSetChanged()
                removeUserResponse?.removedUser?.let { this.activity.addParticipantUser(it) }
                this.activity.checkGroupLeaveOption()
            }
            val snackbar =
                Snackbar.make(
                    this.activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                    String.format(
                        LocaleHelper.getAppLocale(),
                        this.activity.resources.getString(R.string.member_removed_from_admin),
                        removeUserResponse?.removedUser?.userDisplayName.toString()
                    ),
                    Snackbar.LENGTH_LONG
                )
            snackbar.setAction(this.activity.resources.getString(R.string.undo)) {
                this.activity.addGroupAdmin(removeUserResponse?.removedUser)
            }
            snackbar.setActionTextColor(Color.YELLOW)
            snackbar.show()
        } else {
            this.activity.displayErrorSnackBar(removeUserResponse?.errorMessage)
        }
    }
}
